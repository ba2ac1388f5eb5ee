package events

import app.ads.AdResult
import app.ads.AdResultListener

/**
 * The bus of AppScope.bus; publish hands an ad result to every listener.
 */
class AdResultBus : ListenerBus<AdResultListener>() {
    fun publish(result: AdResult) {
        // Iteration uses a snapshot, so a listener removing itself does not make others be
        // skipped.
        listeners.forEach { it.onResult(result) }
    }
}
