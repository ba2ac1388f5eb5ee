// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The tunnel's service. Here it only takes requests: given the "disconnect" extra it takes the
 * tunnel down (DISCONNECTED, then NOPROCESS) and stops itself, so it is not running while no tunnel
 * is up.
 */
public class OpenVPNService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("disconnect")) {
            TunnelSimulation.stop();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
