package session

import android.os.CountDownTimer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.connector.ConnectorData
import app.connector.ConnectorTarget
import app.connector.CurrentSelection
import app.connector.TickListener
import app.connector.TrafficListener
import app.ui.main.MainViewModel
import app.ui.setOnClickWithDebounce
import app.ui.status.ConnectController
import app.ui.status.MainStatusView
import app.ui.status.StatusPresenter
import app.ui.status.VpnStateHandler
import connection.VpnConnection
import events.AppScope
import events.ExtendTimeListener
import events.ServerEventListener
import events.StateObserver
import events.StopListener
import events.subscribe
import io.tools.activities.main.MainActivity
import io.tools.common.AsyncJob
import io.tools.interfaces.LoadMode
import io.tools.interfaces.VpnState
import io.tools.next.R
import java.util.concurrent.TimeUnit
import settings.AppPrefs
import share.ShareController

/**
 * Builds and wires the main screen: the status view and its state handler, the connect button, the
 * location bar, the traffic counters and remaining time, the share dialog and the listeners of the
 * notification actions. Everything it registers goes again when the activity is destroyed; job and
 * timers are cancelled by the activity then.
 */
class MainController(val activity: MainActivity, val root: DrawerLayout) {
    @JvmField
    var job: AsyncJob? = null

    @JvmField
    val timers = mutableListOf<CountDownTimer>()

    /**
     * The order of these fields matters: statusView needs viewModel, presenter needs statusView,
     * and stateHandler needs presenter.
     */
    val viewModel = MainViewModel(activity, activity)
    val statusView = MainStatusView(activity, viewModel, root, activity.findViewCached(R.id.main_layout) as ConstraintLayout)
    val presenter = StatusPresenter(statusView)
    val stateHandler = VpnStateHandler(presenter, activity)
    val connectController = ConnectController(activity, activity.findViewCached(R.id.connect_button))
    /**
     * The session refreshes through this controller; it is published in VpnConnection.current at
     * the end of init.
     */
    val session = VpnConnection.Session { refresh() }

    init {
        val lifecycle = activity.lifecycle
        val manager = connectController.connectionManager
        val shareController = ShareController(activity)

        // Each change of the connector's state sets the status text and the screen's state; a
        // change the user asked for (pending) may also offer the rating prompt.
        AppScope.stateObservers.subscribe(lifecycle, object : StateObserver {
            override fun onStateChanged(state: VpnState, pending: Boolean) {
                stateHandler.onConnectorStateChanged(state, pending, pending)
            }

            // This is left empty, so a reset from Session.start changes nothing on this screen.
            override fun reset() {}
        })

        // The chosen server changed or the servers were loaded: the location bar follows.
        AppScope.targetsListeners.subscribe(lifecycle, object : ServerEventListener {
            override fun onReset() {
                statusView.updateLocation()
            }

            // The location bar below sends this event; this screen has nothing to redraw for it.
            override fun onTargetsVisibilityChanged(visible: Boolean) {}

            override fun onServersLoaded(count: Int, eventSource: Int, mode: LoadMode) {
                statusView.updateLocation()
            }
        })

        // "Extend time" from the notification: the session may run another suppress_after.
        AppScope.extendTimeListeners.subscribe(lifecycle, object : ExtendTimeListener {
            override fun onExtendTime() {
                val stats = manager.state.stats
                // Without a saved suppress_after this adds one hour. For example, with a limit of
                // 60 min and 50 min elapsed, the timer then shows 70 min left.
                stats.timeLimit += AppPrefs.prefs.getLong("suppress_after", TimeUnit.HOURS.toMillis(1))
                statusView.updateTimer(stats.timeLimit - stats.elapsedTime)
            }
        })

        // "Connect from optimal" from the notification: once stopped and reset, connect to the
        // optimal (auto) location.
        AppScope.stopListeners.subscribe(lifecycle, object : StopListener {
            override fun onStop() {
                // The selection is reset before the connect, so the location bar and the connect
                // target agree.
                ConnectorData.selection = CurrentSelection(0, null, LoadMode.auto)
                statusView.updateLocation()
                connectController.connect(ConnectorTarget(LoadMode.auto, 0))
            }
        })

        // The tunnel's byte counts: totals to the counters.
        val trafficListener = TrafficListener { bytesIn, bytesOut, diffIn, diffOut ->
            statusView.updateTraffic(diffIn, diffOut, bytesIn, bytesOut)
        }
        // This list is not a ListenerBus, so the destroy observer below removes the listener by
        // hand.
        manager.state.vpnListener.trafficListeners.add(trafficListener)

        // The stats ticks: the time left before the session is suppressed.
        val tickListener = TickListener { remaining -> statusView.updateTimer(remaining) }
        manager.state.stats.listeners.add(tickListener)

        // The destroy observer undoes what subscribe does not cover: the direct listener lists and
        // the shared statics.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                manager.state.vpnListener.trafficListeners.remove(trafficListener)
                manager.state.stats.removeListener(tickListener)
                // current is cleared only while it is still this screen's session; a newer screen
                // may already have set its own.
                if (VpnConnection.current === session) {
                    VpnConnection.current = null
                }
                // Both statics are cleared only while the shared instance is the one this screen
                // created.
                if (ShareController.INSTANCE === shareController) {
                    ShareController.shareDialog = null
                    ShareController.INSTANCE = null
                }
                // The observer removes itself after its one run.
                source.lifecycle.removeObserver(this)
            }
        })

        activity.findViewCached(R.id.connect_button).setOnClickWithDebounce {
            onConnectClicked()
        }

        // The location bar opens the targets sheet.
        activity.findViewCached(R.id.location_bar).setOnClickWithDebounce {
            // Every targets listener hears visible true; this screen's own listener ignores it.
            AppScope.targetsListeners.listeners.forEach { it.onTargetsVisibilityChanged(true) }
        }

        // The session is published last, after every listener and view is wired, so a refresh
        // finds them ready.
        VpnConnection.current = session
    }

    /**
     * Connected: ask to disconnect. Connecting: stop the attempt. Otherwise connect to the current
     * selection.
     */
    fun onConnectClicked() {
        val state = connectController.connectionManager.state
        if (state.isConnected()) {
            connectController.requestDisconnect()
            // The disconnect timer is kept in timers so the activity can cancel it on destroy.
            connectController.disconnectTimer?.let { timers.add(it) }
        } else if (state.isConnecting()) {
            // A tap while connecting cancels the attempt instead of starting another.
            connectController.connectionManager.stop()
        } else {
            val selection = ConnectorData.selection
            // With no chosen server, sid 0 goes out with the selection's mode.
            connectController.connect(ConnectorTarget(selection.type, selection.server?.sid ?: 0))
        }
    }

    /**
     * Brings the screen up to date with the connection: the location and the current state.
     */
    fun refresh() {
        statusView.updateLocation()
        // Both flags are false: a refresh is not a change the user asked for, so it offers no
        // rating prompt.
        stateHandler.onConnectorStateChanged(connectController.connectionManager.state.state, false, false)
    }
}
