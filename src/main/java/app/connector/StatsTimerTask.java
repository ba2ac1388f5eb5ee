package app.connector;

import java.util.TimerTask;

public final class StatsTimerTask extends TimerTask {
    public final ConnectionStats stats;

    // Advances the elapsed time by one tick and reports the remaining time to the listeners.
    @Override
    public void run() {
        stats.elapsedTime += 1000L;
        // remainingTime is the limit minus the elapsed time; for example 3,600,000 minus 5,000 is
        // 3,595,000.
        stats.remainingTime = stats.timeLimit - stats.elapsedTime;
        for (TickListener tickListener : stats.listeners) {
            tickListener.onTick(stats.remainingTime);
        }

    }

    public StatsTimerTask(ConnectionStats connectionStats) {
        this.stats = connectionStats;
    }

}  // StatsTimerTask
