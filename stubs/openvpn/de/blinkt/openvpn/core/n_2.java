// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

/**
 * Holds the current connection level; VpnStatus.updateStateString keeps it up to date.
 */
public class n_2 {
    public static volatile ConnectionStatus q = ConnectionStatus.LEVEL_NOTCONNECTED;
}
