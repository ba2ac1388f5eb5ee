/*
 * Wraps the "AdsSettings" preferences, opened through AppUtilsKt.getPrefs with the given context.
 * AdsManager keeps one instance in its static adsSettings field.
 */
package ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsStore {
    public final SharedPreferences prefs;

    public SettingsStore(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        prefs = AppUtilsKt.getPrefs(appContext, "AdsSettings");
    }
}
