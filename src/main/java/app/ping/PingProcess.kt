package app.ping

/**
 * A running ping of one target; ms holds the time read from its output (0 until a reply is read).
 */
class PingProcess(val process: Process, @JvmField val target: PingTarget) {
    /**
     * A server with no reply read gets 0 from this field in PingResultsCallback.
     */
    @JvmField
    var ms: Int = 0
}
