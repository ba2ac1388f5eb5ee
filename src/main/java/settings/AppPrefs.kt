package settings

import android.content.SharedPreferences

/**
 * The app's "Prefs" file, set once at start-up.
 */
object AppPrefs {
    /**
     * Declared lateinit, so reading prefs before start-up assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
}
