package tracker;

import base.BaseActivity;

/**
 * The activity on screen, or null while none is resumed; BaseActivity keeps it up to date.
 */
public final class ActivityTracker {
    /**
     * Volatile so that reads on any thread see the latest assignment.
     */
    public static volatile BaseActivity currentActivity;

    private ActivityTracker() {
    }
}
