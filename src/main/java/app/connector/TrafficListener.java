package app.connector;

/**
 * Receives the four counters from updateByteCount in the same order they arrive, with no change to
 * any value.
 */
public interface TrafficListener {
    void onTraffic(long servertimestamp, long time2, long bytesin, long bytesout);
}
