// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The status service that LaunchVPN binds to before it starts a profile; binding is all it offers.
 */
public class OpenVPNStatusService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder, unlike the library's status interface.
        return binder;
    }
}
