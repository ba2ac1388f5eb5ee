package app.connector

import io.tools.models.api.SessionServerItem
import java.util.ArrayList
import java.util.TimerTask

/**
 * Mutable counters and timestamps for one connection; values start at zero, empty or null until
 * set.
 */
class ConnectionStats() {
    var serverItem: SessionServerItem? = null
    var startTime: Long = 0
    var lastUpdateTime: Long = 0
    var lastPingTime: Long = 0
    var bytesReceived: Long = 0
    var bytesSent: Long = 0
    var reconnectCount: Long = 0
    var retryDelay = 0L
    var lastErrorTime = 0L
    var totalDuration: Long = 0
    var sessionId = ""
    /**
     * Plain list with no locking, so listeners should be added and removed from one thread.
     */
    val listeners = ArrayList<TickListener>()
    var keepAliveTask: TimerTask? = null

    fun removeListener(listener: TickListener) {
        listeners.remove(listener)
    }
}
