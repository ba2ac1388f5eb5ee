// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package vpncore;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps profiles by name for later reconnects, for as long as the process lives; a later start of
 * a profile of the same name takes the user name (and a saved password) from the kept one.
 */
public class ProfileSaver {
    public static final ConcurrentHashMap<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    public static void save(VpnProfile profile, Context context) {
        if (profile.profileName != null) profiles.put(profile.profileName, profile);
    }
}
