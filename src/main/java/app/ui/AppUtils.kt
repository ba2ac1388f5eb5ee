/*
 * Small shared helpers for views, preferences, logging and the main thread. View extensions set
 * visibility and attach a click listener that goes through ThrottledClickListener. Pref helpers
 * all read and write the same private SharedPreferences file, named "Prefs" unless a name is
 * given. runOnMainThread and postDelayedOnMainThread post work to a new Handler on the main
 * Looper, and showToast relies on runOnMainThread.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The full stack trace is logged and then the throwable is thrown again, so logging does not
 * swallow the failure.
 */
internal val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
    Log.e("CoroutineException:", "(from ueh)" + Log.getStackTraceString(throwable))
    throw throwable
}

/**
 * Returns the same view so calls can be chained; the default interval is 600 ms.
 */
internal fun View.setOnClickWithDebounce(intervalMillis: Long = 600L, callback: (View) -> Unit): View = this.apply {
    setOnClickListener(ThrottledClickListener(intervalMillis, callback))
}

/**
 * If the service lookup or the cast throws, an empty string is returned instead of failing.
 */
internal fun getNetworkCountryCode(ctx: Context): String {
    return try {
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
    } catch (e: Exception) {
        ""
    }
}

internal fun getPrefs(ctx: Context, filename: String = "Prefs"): SharedPreferences {
    return ctx.getSharedPreferences(filename, Context.MODE_PRIVATE)
}

internal fun View.setGone() {
    this.visibility = View.GONE
}

internal fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Arguments are joined with ", "; a null argument shows as "null".
 */
internal fun logInfo(vararg msg: Any?) {
    Log.i("v-app", msg.joinToString())
}

internal fun deletePrefsFiles(ctx: Context, filename: String) {
    // The shared_prefs folder is taken to sit beside filesDir in the app's data folder.
    val appDataDir = ctx.filesDir?.parentFile?.path
    val searchIn = File(appDataDir, "/shared_prefs")
    // A bare name gets the suffix, so "Prefs" becomes "Prefs.xml", while "Prefs.xml" stays as it
    // is.
    val prefFileName = if (filename.endsWith(".xml")) filename else "$filename.xml"
    // Any error while listing or deleting is ignored.
    runCatching {
        searchIn.listFiles()?.filter { it.name == prefFileName }?.forEach {
            it.delete()
        }
    }
}

internal fun postDelayedOnMainThread(delay: Long, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(action, delay)
}

internal fun runOnMainThread(task: () -> Unit) {
    try {
        // The outer catch only covers posting; errors thrown by task run later on the main thread and
        // are logged by the inner catch.
        Handler(Looper.getMainLooper()).post {
            try {
                task()
            } catch (t: Throwable) {
                t.printStackTrace()
                logInfo("runOnMainThread error: ${t.message} | ${t.cause}")
            }
        }
    } catch (t: Throwable) {
        logInfo("Cant Run on Main Thread cause : ${t.message}")
    }
}

internal fun View.setVisible() {
    this.visibility = View.VISIBLE
}

/**
 * Only String, Int, Boolean, Float and Long values are stored; for any other type the editor is
 * applied with no change.
 */
internal fun putPref(ctx: Context, key: String?, value: Any, filename: String = "Prefs") {
    val editor = getPrefs(ctx, filename).edit()
    when (value) {
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        is Long -> editor.putLong(key, value)
    }
    // apply writes in the background, so the call returns before the file is saved.
    editor.apply()
}

internal fun Context.showToast(msg: String, isLong: Boolean = false) {
    try {
        // Toast.makeText runs on the main thread; errors there are logged by runOnMainThread's
        // inner catch.
        runOnMainThread {
            Toast.makeText(this, msg, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    } catch (err: Exception) {
        logInfo("toast err $err")
    }
}
