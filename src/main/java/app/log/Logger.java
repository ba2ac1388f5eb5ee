/*
 * Writes messages to the Android log under the fixed FirebaseCrashlytics tag, each filtered by
 * isLoggable; the tag passed to the constructor is not stored.
 */
package app.log;

import android.util.Log;

public class Logger {

    public static final Logger logger = new Logger("FirebaseCrashlytics");

    public Logger(String tag) {
    }

    // Info and above are always logged; lower levels only when enabled for the tag.
    public final boolean isLoggable(int level) {
        // Example: WARN (5) and ERROR (6) always pass; DEBUG (3) and VERBOSE (2) pass only if
        // Log.isLoggable allows them for the tag.
        return Log.INFO <= level || Log.isLoggable("FirebaseCrashlytics", level);
    }

    public void debug(String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    public void error(String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e("FirebaseCrashlytics", message, null);
        }
    }

    public void warn(String message) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, null);
        }
    }
    public void verbose(String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
    }


    /**
     * Same filter as warn, with the throwable's stack trace added to the log entry.
     */
    public void warnWithThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, throwable);
        }
    }
}
