package state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.tools.fragments.main.ConnectionState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the state the main screen shows. update stores it and tells the observers; observe hands
 * the current state at once and every later one until the owner is destroyed.
 */
class ConnectionStateHolder {
    @Volatile
    private var state = ConnectionState.Ready
    @Volatile
    private var forced = false
    private val observers = CopyOnWriteArrayList<(ConnectionState, Boolean) -> Unit>()

    @JvmOverloads
    fun update(state: ConnectionState, forced: Boolean = false) {
        this.state = state
        this.forced = forced
        // Observers run on the caller's thread in the order they were added; CopyOnWriteArrayList
        // lets one be removed during this loop without error.
        observers.forEach { it(state, forced) }
    }

    fun observe(owner: LifecycleOwner, observer: (ConnectionState, Boolean) -> Unit) {
        // Added before the current state is handed over, so an update from another thread in
        // between is not lost, though the same state may arrive twice.
        observers.add(observer)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(observer)
                    // The lifecycle observer removes itself as well, so neither observer outlives
                    // the owner.
                    source.lifecycle.removeObserver(this)
                }
            }
        })
        observer(state, forced)
    }
}
