package share

/**
 * The share dialog's targets 1 to 5: the display name and the app package of each. Target 5 is
 * the system chooser and has no package.
 */
object ShareTargets {

    @JvmStatic
    fun name(target: Int): String = when (target) {
        1 -> "Telegram"
        2 -> "WhatsApp"
        3 -> "Instagram"
        4 -> "Twitter"
        else -> "Other"
    }

    @JvmStatic
    fun packageName(target: Int): String = when (target) {
        1 -> "org.telegram.messenger"
        2 -> "com.whatsapp"
        3 -> "com.instagram.android"
        4 -> "com.twitter.android"
        else -> ""
    }
}
