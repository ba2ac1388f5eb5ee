// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package de.blinkt.openvpn.core;

/**
 * One line of the tunnel's log, as handed to VpnStatus.LogListener.
 */
public class LogItem {
    public final String message;

    public LogItem(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
