// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

/**
 * How far the tunnel has come; passed with every state report and held in {@link n_2#q}.
 */
public enum ConnectionStatus {
    /**
     * Only four of the library's levels.
     */
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}
