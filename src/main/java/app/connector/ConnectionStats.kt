package app.connector

import io.tools.models.api.SessionServerItem
import java.util.ArrayList
import java.util.TimerTask

/**
 * Mutable counters and timestamps for one connection; values start at zero, empty or null until
 * set.
 */
class ConnectionStats() {
    @JvmField var serverItem: SessionServerItem? = null
    @JvmField var startTime: Long = 0
    @JvmField var lastUpdateTime: Long = 0
    @JvmField var lastPingTime: Long = 0
    @JvmField var bytesReceived: Long = 0
    @JvmField var bytesSent: Long = 0
    @JvmField var reconnectCount: Long = 0
    @JvmField var retryDelay = 0L
    @JvmField var lastErrorTime = 0L
    @JvmField var totalDuration: Long = 0
    @JvmField var sessionId = ""
    /**
     * Plain list with no locking, so listeners should be added and removed from one thread.
     */
    @JvmField val listeners = ArrayList<TickListener>()
    @JvmField var keepAliveTask: TimerTask? = null

    fun removeListener(listener: TickListener) {
        listeners.remove(listener)
    }
}
