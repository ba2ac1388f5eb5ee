/*
 * Receives cumulative and per-update byte counts forwarded by VpnStateListener.
 */
package app.connector;

public interface TrafficListener {
    void onTraffic(long totalIn, long totalOut, long diffIn, long diffOut);
}
