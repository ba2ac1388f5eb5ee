package vpn.dialog;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;
import vpncore.VpnStarter;

/**
 * Starts the VPN for its profile once the credential dialogs are done.
 */
public class VpnLauncher {

    public final VpnProfile profile;

    public VpnLauncher(VpnProfile profile) {
        this.profile = profile;
    }

    public void launch(Context context) {
        // Both flags are always true from here, and the profile is always the one given at
        // construction.
        VpnStarter.start(context, profile, true, true);
    }
}
