package app.vpn

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics instance, set once at start-up after FirebaseApp is initialised.
 */
object AnalyticsHolder {
    /**
     * Reading it before VpnApp.onCreate sets it throws UninitializedPropertyAccessException.
     */
    lateinit var appAnalytics: FirebaseAnalytics
}
