// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package vpncore;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;

import java.util.UUID;

/**
 * Starts a profile through OpenVPNService, so that a start and a disconnect reach the service in
 * the order that they were sent. A profile that needs a user name and has none (neither in the
 * config nor kept from an earlier start) opens LaunchVPN to ask for it; LaunchVPN then starts again
 * from here.
 */
public class VpnStarter {
    /** The profile being started; LaunchVPN reads it. */
    public static volatile VpnProfile pendingLauncher;

    /** Returns at once; the service brings the tunnel up on its own thread. */
    public static void start(Context context, VpnProfile profile, boolean replaceRunning, boolean fromApp) {
        if (profile.authUserPass && isEmpty(profile.N) && profile.profileName != null) {
            VpnProfile kept = ProfileSaver.profiles.get(profile.profileName);
            if (kept != null && !isEmpty(kept.N)) {
                profile.N = kept.N;
                if (profile.M == null) profile.M = kept.M;
            }
        }
        if (profile.authUserPass && isEmpty(profile.N)) {
            pendingLauncher = profile;
            Intent intent = new Intent(context, LaunchVPN.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        String id = UUID.randomUUID().toString();
        OpenVPNService.starting.put(id, profile);
        context.startService(new Intent(context, OpenVPNService.class).putExtra(OpenVPNService.EXTRA_PROFILE, id));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
