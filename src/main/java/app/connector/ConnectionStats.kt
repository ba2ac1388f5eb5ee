/*
 * Holds the mutable figures for one connection: traffic counters and deltas, timing values,
 * session id, current server item, tick listeners and a keep-alive task. Other code writes these
 * fields directly, such as the presenter's start and server choice.
 */
package app.connector

import io.tools.models.api.SessionServerItem
import java.util.ArrayList
import java.util.TimerTask

class ConnectionStats() {
    @JvmField var serverItem: SessionServerItem? = null
    @JvmField var elapsedTime: Long = 0
    @JvmField var bytesIn: Long = 0
    @JvmField var bytesOut: Long = 0
    @JvmField var bytesInDelta: Long = 0
    @JvmField var bytesOutDelta: Long = 0
    @JvmField var timeLimit: Long = 0
    @JvmField var remainingTime = 0L
    @JvmField var connectStartTime = 0L
    @JvmField var connectedTime: Long = 0
    @JvmField var sessionId = ""
    @JvmField val listeners = ArrayList<TickListener>()
    @JvmField var keepAliveTask: TimerTask? = null

    fun removeListener(listener: TickListener) {
        listeners.remove(listener)
    }
}
