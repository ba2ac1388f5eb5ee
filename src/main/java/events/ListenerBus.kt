package events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A bus of listeners. The list is copy-on-write, so a listener may remove itself while the bus
 * iterates over it.
 */
open class ListenerBus<L> {
    /**
     * Reads take no lock, and each add or remove copies the whole array.
     */
    @JvmField
    val listeners: MutableList<L> = CopyOnWriteArrayList()

    companion object {
        /**
         * Adds listener to bus; with a lifecycle it is removed again when that lifecycle is
         * destroyed.
         */
        @JvmStatic
        @JvmOverloads
        fun <L> subscribe(bus: ListenerBus<L>, lifecycle: Lifecycle? = null, listener: L) {
            // Duplicates are not checked: a listener added twice runs twice, and one destroy
            // removes only one copy.
            bus.listeners.add(listener)
            lifecycle?.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        bus.listeners.remove(listener)
                        // Once its listener is gone, the observer has nothing left to do, so it
                        // leaves the lifecycle too.
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }
}

/**
 * This is the Kotlin form of subscribe: bus.subscribe(lifecycle, listener).
 */
fun <L> ListenerBus<L>.subscribe(lifecycle: Lifecycle? = null, listener: L) {
    ListenerBus.subscribe(this, lifecycle, listener)
}
