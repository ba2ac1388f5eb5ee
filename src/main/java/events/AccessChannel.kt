package events

import io.tools.interfaces.LoadMode
import io.tools.models.api.Limits

/**
 * The channel of AppScope.access; unlock hands the chosen server to every listener.
 */
class AccessChannel : ListenerBus<AccessListener>() {
    fun unlock(catId: Int, sid: Int, mode: LoadMode, limits: Limits) {
        // Listeners run in subscription order on the caller's thread.
        listeners.forEach { it.onUnlock(catId, sid, mode, limits) }
    }
}
