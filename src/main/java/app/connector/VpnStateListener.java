/*
 * Adapts OpenVPN status callbacks to the connector. Engine state names become VpnState changes on
 * the shared ConnectorStateManager, byte counts are stored in its stats and forwarded to
 * trafficListeners, and log and connected-VPN callbacks are ignored.
 */
package app.connector;

import android.content.Context;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;
import io.tools.interfaces.VpnState;
import io.tools.models.VpnStates;
import kotlin.jvm.internal.Intrinsics;
import app.ui.AppUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class VpnStateListener implements VpnStatus.StateListener, VpnStatus.LogListener, VpnStatus.ByteCountListener {
        public final ArrayList<TrafficListener> trafficListeners = new ArrayList<TrafficListener>();

        @Override
        public void updateByteCount(long totalIn, long totalOut, long diffIn, long diffOut) {
            // Each update overwrites the totals in stats; the closed report sends the last ones
            // stored.
            manager.stats.bytesIn = totalIn;
            manager.stats.bytesOut = totalOut;
            manager.stats.bytesInDelta = diffIn;
            manager.stats.bytesOutDelta = diffOut;

            final Iterator<TrafficListener> it = this.trafficListeners.iterator();
            while (it.hasNext()) {
                it.next().onTraffic(totalIn, totalOut, diffIn, diffOut);
            }
        }

        @Override
        public void newLog(final LogItem logItem) {
        }

        @Override
        public void setConnectedVPN(String uuid) {
        }

        @Override
        public void updateState(String state, String message, int resId, ConnectionStatus level) {
            boolean connected = this.manager.isConnected();
            // Non-final VPN states are ignored while a connection attempt is still in progress.
            boolean accepted = !(!connected && this.manager.isConnecting());

            AppUtilsKt.logInfo("ConnectorState VPN: ", state);

            if (Intrinsics.areEqual(state, VpnStates.NOPROCESS.name())) {
                // Returns only while the state is ConnectingToServer or ConnectingToVPN. For
                // example, DISCONNECTED during ConnectingToServer is dropped, while the same name
                // when Connected sets Disconnected.
                if (!connected && !accepted) return;
                this.manager.setState(VpnState.Ready);

            } else if (Intrinsics.areEqual(state, VpnStates.DISCONNECTED.name())) {
                if (!connected && !accepted) return;
                this.manager.setState(VpnState.Disconnected);

            } else if (Intrinsics.areEqual(state, VpnStates.CONNECTING.name()) || Intrinsics.areEqual(state, VpnStates.RECONNECTING.name()) || Intrinsics.areEqual(state, VpnStates.WAIT.name()) || Intrinsics.areEqual(state, VpnStates.PAUSE.name())) {
                // So an engine CONNECTING cannot move ConnectingToServer on to ConnectingToVPN; it
                // only applies from a non-connecting state such as Ready or Connected.
                if (!connected && !accepted) return;
                this.manager.setState(VpnState.ConnectingToVPN);

            } else if (Intrinsics.areEqual(state, VpnStates.CONNECTED.name())) {
                // CONNECTED is never filtered, so it can end any attempt; names not matched here
                // change nothing.
                this.manager.setState(VpnState.Connected);
            }
        }

        public final ConnectorStateManager manager;

        public VpnStateListener(Context context, ConnectorStateManager manager) {
            this.manager = manager;

            VpnStatus.b(this);
            VpnStatus.a(this);

            synchronized (VpnStatus.class) {
                VpnStatus.b.add(this);
            }
        }  // constructor
}  // VpnStateListener
