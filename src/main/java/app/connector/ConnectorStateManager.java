/*
 * Tracks the connector's VpnState, which VpnStateListener and ConnectorManager both drive through
 * setState. Reaching Connected or Disconnected while pending is set starts or stops the one-second
 * stats ticks and launches the connected or closed report job. Every change is then sent to the
 * AppScope state observers, and Connected, Disconnected or Ready clears pending.
 */
package app.connector;

import android.content.Context;
import events.AppScope;
import events.StateObserver;
import io.tools.common.AsyncJob;
import io.tools.common.CounterType;
import io.tools.interfaces.VpnState;
import app.format.ServerLabelFormatter;
import rating.RatingLauncher;
import app.ui.AppUtilsKt;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class ConnectorStateManager {
    /**
     * True from a connect or disconnect call until the next Connected, Disconnected or Ready; only
     * while it is set do transitions send reports.
     */
    public boolean pending;

    /**
     * Set by disconnect(userInitiated); the closed report captures it, and setState then resets it
     * to false.
     */
    public boolean userInitiated;

    public final ConnectorManager manager;  // not private

    public VpnState state;
    public final Context context;
    public final ConnectionStats stats;
    public final VpnStateListener vpnListener;
    public TickListener tickListener;
    // The one thread that runs each connection's stats ticks.
    private final Timer timer = new Timer();

    public ConnectorStateManager(Context context, ConnectorManager manager) {
        this.context = context;
        this.manager = manager;
        this.state = VpnState.Ready;
        this.stats = new ConnectionStats();
        this.vpnListener = new VpnStateListener(context, this);
        this.tickListener = new SuppressionWatcher(this);
        this.stats.listeners.add(this.tickListener);
    }  // constructor

    public final void setState(VpnState state) {
        // A repeated state is dropped before any side effect, so observers never hear the same
        // state twice in a row.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Defaults to one hour, 3,600,000 ms, when the preference is absent.
        long suppressAfter = AppUtilsKt.getPrefs(this.context, "Prefs").getLong("suppress_after", TimeUnit.HOURS.toMillis(1));
        if (state == VpnState.Connected && this.pending) {
            RatingLauncher.increment(this.context, CounterType.connect_counter);
            String message = "Location: " + ServerLabelFormatter.format(this.stats.serverItem, true, true);
            this.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("connected_notif_msg", message).apply();
            ConnectionStats connectionStats = this.stats;
            // The connect time; the connected report sends it minus the connect start time.
            connectionStats.connectedTime = System.currentTimeMillis();
            // The previous connection's tick task is cancelled before the counters are zeroed, so
            // it schedules no further ticks against the fresh values.
            TimerTask timerTask = connectionStats.keepAliveTask;
            if (timerTask != null) {
                timerTask.cancel();
            }
            connectionStats.elapsedTime = 0;
            connectionStats.remainingTime = 0;
            connectionStats.bytesIn = 0;
            connectionStats.bytesOut = 0;
            connectionStats.bytesInDelta = 0;
            connectionStats.bytesOutDelta = 0;
            connectionStats.timeLimit = 0;
            // timeLimit holds the suppression limit; StatsTimerTask counts down from it,
            // giving 3,600,000 minus 1000 per tick.
            connectionStats.timeLimit = suppressAfter;

            TimerTask timerTask2 = connectionStats.keepAliveTask;
            if (timerTask2 != null) {
                timerTask2.cancel();
            }
            StatsTimerTask keepAliveTask = new StatsTimerTask(connectionStats);
            // The first tick runs at once, then one every 1000 ms on the shared timer thread; the
            // task is kept so that Disconnected or the next Connected can cancel it.
            timer.schedule(keepAliveTask, 0, 1000);
            connectionStats.keepAliveTask = keepAliveTask;
            new AsyncJob(null, null, true, new ConnectedStateHandler(this, null), 3);
        } else if (state == VpnState.Disconnected && this.pending) {
            TimerTask timerTask = this.stats.keepAliveTask;
            if (timerTask != null) {
                timerTask.cancel();
            }
            new AsyncJob(null, null, true, new ClosedStateHandler(this, null), 3);
            // Cleared only after the ClosedStateHandler constructor has copied it.
            this.userInitiated = false;
        }

        // Observers see the pending value from before this call; it is cleared only afterwards.
        boolean wasPending = this.pending;
        for (StateObserver observer : AppScope.stateObservers.listeners) {
            observer.onStateChanged(state, wasPending);
        }

        List<VpnState> finalStates = Arrays.asList(VpnState.Connected, VpnState.Disconnected, VpnState.Ready);
        // Failed and the connecting states keep pending set, so a later Connected or Disconnected
        // still reports.
        if (finalStates.contains(state)) {
            this.pending = false;
        }
    }

    public final boolean isConnected() {
        return this.state == VpnState.Connected;
    }

    /**
     * The attempt is over once the state is no longer a connecting one.
     */
    public final boolean isStopped() {
        return !isConnecting();
    }

    public final boolean isConnecting() {
        List<VpnState> connecting = Arrays.asList(VpnState.ConnectingToServer, VpnState.ConnectingToVPN);
        return connecting.contains(this.state);
    }
}  // ConnectorStateManager
