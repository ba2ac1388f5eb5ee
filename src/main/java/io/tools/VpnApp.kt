package io.tools

import ads.manager.AdsManager
import ads.manager.SettingsStore
import android.app.Application
import android.content.Context
import app.config.AppConfig
import app.connector.ConnectorManager
import app.vpn.AnalyticsHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import network.RequestFactory
import settings.AppPrefs
import settings.LaunchState

/**
 * The application: sets up once, before any screen, the holders the rest of the app reads: the
 * "Prefs" file, the package name sent with requests, Firebase and analytics, the API, the
 * connector, the ads settings and the first-launch flag. The current activity is tracked by
 * base.BaseActivity.
 */
class VpnApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // This is set first, because the first_launch read at the end goes through AppPrefs.prefs.
        AppPrefs.prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE)
        AppConfig.packageName = packageName
        // The options come from the resource values (google_app_id, google_api_key, project_id).
        FirebaseApp.initializeApp(this)
        // getInstance needs FirebaseApp initialised, so it comes after initializeApp.
        AnalyticsHolder.appAnalytics = FirebaseAnalytics.getInstance(this)
        // It is built for its side effect of publishing the API service in ApiHolder.
        RequestFactory(this)
        AdsManager.adsSettings = SettingsStore(this)
        // It is called for its side effect of creating the connector; the result is not kept.
        ConnectorManager.getInstance(this)
        // true stands for a key that was never written.
        LaunchState.firstLaunch = AppPrefs.prefs.getBoolean("first_launch", true)
    }
}
