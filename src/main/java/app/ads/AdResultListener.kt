package app.ads

/**
 * Listener of AppScope.bus: hears each published ad event.
 */
fun interface AdResultListener {
    /**
     * Kept a fun interface so a Kotlin lambda can serve as the listener.
     */
    fun onResult(result: AdResult)
}
