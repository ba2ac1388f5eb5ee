package config

/**
 * Build-time ad switches; the server's "show_ads" setting (AdsManager.adsSettings) is checked beside them.
 */
object AdsConfig {
    /**
     * Const values are inlined where they are used, so after a change every user must be rebuilt.
     */
    object Flags {
        /** Ads may run before a disconnect. */
        const val adsEnabled: Boolean = true

        /** A connect left before its ad was watched is cancelled (MainActivity.onPause). */
        const val adsRequired: Boolean = true
    }
}
