package helpers;

import android.app.Activity;

/**
 * Helper bound to the main activity, kept in AppState while the activity lives.
 */
public final class ActivityHelper {
    /**
     * This holds the activity strongly until AppState.clear drops the helper.
     */
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
