package app.ui.status

import android.widget.TextView
import app.ui.runOnMainThread
import java.util.Locale

/**
 * Base of the main screen's status views: the status text, the traffic counters, the location
 * label and the remaining-time text in timerView.
 */
abstract class StatusViewBase {
    var timerView: TextView? = null

    abstract fun updateTraffic(downloadSpeed: Long, uploadSpeed: Long, download: Long, upload: Long)

    abstract fun reset()

    abstract fun updateLocation()

    abstract fun setStatusText(statusText: String)

    /**
     * Shows the time left before the session is suppressed as HH:MM:SS; a negative remainder shows
     * as zero.
     */
    fun updateTimer(remainingMs: Long) {
        // Truncates to whole seconds, so 3,725,999 ms shows as 01:02:05.
        val seconds = remainingMs.coerceAtLeast(0L) / 1000L
        // Hours do not wrap at 24, so 90,000 seconds shows as 25:00:00.
        val text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        // Only the view write moves to the main thread; the text is built on the caller's thread.
        runOnMainThread {
            timerView?.text = text
        }
    }
}
