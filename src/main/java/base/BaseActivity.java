package base;

import androidx.appcompat.app.AppCompatActivity;

import tracker.ActivityTracker;

/**
 * Base of the app's activities: while resumed it is the tracker's current activity, which the
 * init run uses to show its alerts.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.currentActivity = this;
    }

    @Override
    protected void onPause() {
        // Only its own entry is cleared, so an activity that became current in the meantime stays
        // current.
        if (ActivityTracker.currentActivity == this) {
            ActivityTracker.currentActivity = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // An activity destroyed after another one resumed leaves the newer one in place.
        if (ActivityTracker.currentActivity == this) {
            ActivityTracker.currentActivity = null;
        }
        super.onDestroy();
    }
}
