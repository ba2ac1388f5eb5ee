/*
 * Receives the remaining milliseconds after each stats timer tick.
 */
package app.connector;

public interface TickListener {
    void onTick(long remainingMillis);
}
