// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.VpnProfile;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The tunnel's service. Here it only takes requests, in the order that they were sent: given the
 * "disconnect" extra it takes the tunnel down (DISCONNECTED, then NOPROCESS); given EXTRA_PROFILE
 * it brings up the profile that vpncore.VpnStarter handed over under that id. It stops itself, so
 * it is not running while no tunnel is up.
 */
public class OpenVPNService extends Service {
    /** The extra naming the profile to start. */
    public static final String EXTRA_PROFILE = "profile";
    /** Profiles handed over for a start, by the id that the start's intent carries. */
    public static final ConcurrentHashMap<String, VpnProfile> starting = new ConcurrentHashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("disconnect")) {
            TunnelSimulation.stop();
        } else if (intent != null && intent.hasExtra(EXTRA_PROFILE)) {
            VpnProfile profile = starting.remove(intent.getStringExtra(EXTRA_PROFILE));
            if (profile != null) TunnelSimulation.start(profile);
        }
        // Stops after every request, unlike the library's service, which keeps running while a
        // tunnel is up.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
