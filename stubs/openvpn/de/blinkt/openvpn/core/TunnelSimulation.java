// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The tunnel, simulated: this machine has no VPN device. Everything runs on one background thread,
 * so reports keep their order. A usable profile goes CONNECTING, then CONNECTED, then reports
 * growing byte counts every second until stopped; an unusable one reports nothing.
 */
public final class TunnelSimulation {
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "openvpn-tunnel");
        t.setDaemon(true);
        return t;
    });
    private static final Random random = new Random();

    // Touched on the worker thread only.
    private static int generation;
    private static ScheduledFuture<?> pending;
    private static long totalIn;
    private static long totalOut;

    private TunnelSimulation() {
    }

    /** Brings the tunnel up for profile; returns at once. */
    public static void start(VpnProfile profile) {
        worker.execute(() -> {
            cancel();
            final int attempt = ++generation;
            if (!profile.isUsable() || (profile.authUserPass && (profile.N == null || profile.N.isEmpty()))) {
                return;
            }
            VpnStatus.updateStateString("CONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            pending = worker.schedule(() -> {
                if (attempt != generation) return;
                VpnProfile.Remote remote = profile.remotes.get(0);
                VpnStatus.updateStateString("CONNECTED", "SUCCESS," + remote.host + "," + remote.port, 0, ConnectionStatus.LEVEL_CONNECTED);
                totalIn = 0;
                totalOut = 0;
                VpnStatus.resetByteCount();
                pending = worker.scheduleAtFixedRate(() -> {
                    if (attempt != generation) return;
                    totalIn += 1024 + random.nextInt(8192);
                    totalOut += 256 + random.nextInt(2048);
                    VpnStatus.updateByteCount(totalIn, totalOut);
                }, 1, 1, TimeUnit.SECONDS);
            }, 500, TimeUnit.MILLISECONDS);
        });
    }

    /** Takes the tunnel down and reports DISCONNECTED, then NOPROCESS; returns at once. */
    public static void stop() {
        worker.execute(() -> {
            cancel();
            generation++;
            VpnStatus.updateStateString("DISCONNECTED", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        });
    }

    private static void cancel() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
