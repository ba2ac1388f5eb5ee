// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A VPN profile as built by vpncore.ConfigParser from the config text the server sends.
 */
public class VpnProfile {
    /** One "remote host port [proto]" line of the config. */
    public static class Remote {
        public final String host;
        public final int port;

        public Remote(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    /** User name. */
    public String N;
    /** Saved password; null when it is not to be kept. */
    public String M;

    /** The packages of the app list; see {@link #useAllowList}. */
    public final HashSet<String> allowedPackages = new HashSet<>();
    /** True: the listed packages are left out of the tunnel; false: only they use it. */
    public boolean useAllowList = true;

    public String profileName;
    public String packageName;

    public final List<Remote> remotes = new ArrayList<>();
    /** The config asks for a user name and password ("auth-user-pass"). */
    public boolean authUserPass;

    /** A config that names no server cannot be started. */
    public boolean isUsable() {
        // Checks only that a remote exists; the library's profile check covers much more.
        return !remotes.isEmpty();
    }
}
