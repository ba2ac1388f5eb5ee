package ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.AppUtilsKt;

/**
 * Wraps the "AdsSettings" preferences file.
 */
public final class SettingsStore {
    public final SharedPreferences prefs;

    public SettingsStore(Context appContext) {
        l3.b_2.h(appContext, "appContext");
        // Takes the application context to keep the preferences from holding an activity.
        prefs = AppUtilsKt.getPrefs(appContext, "AdsSettings");
    }
}
