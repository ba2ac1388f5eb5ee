package app.connector;

import java.util.TimerTask;

public final class StatsTimerTask extends TimerTask {
    public final ConnectionStats stats;

    // Advances the elapsed time by one tick and reports the remaining time to the listeners.
    @Override
    public void run() {
        ConnectionStats stats = this.stats;
        stats.startTime += 1000L;
        // retryDelay is the limit minus the elapsed time; for example 3,600,000 minus 5,000 is
        // 3,595,000.
        stats.retryDelay = stats.reconnectCount - stats.startTime;
        for (TickListener tickListener : stats.listeners) {
            tickListener.onTick(stats.retryDelay);
        }

    }

    public StatsTimerTask(ConnectionStats connectionStats) {
        this.stats = connectionStats;
    }

}  // StatsTimerTask
