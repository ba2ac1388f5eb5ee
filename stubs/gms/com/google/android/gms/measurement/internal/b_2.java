// Stands in for Google Play services measurement internals: the measurement log monitor, written
// from its callers in app/util/AndroidUtils.java. It only writes to android.util.Log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class b_2 {
    /** Warning channel. */
    public final Channel y = new Channel(Log.WARN);
    /** Error channel. */
    public final Channel v = new Channel(Log.ERROR);

    /** One log level; c, d and e log a message with no, one or two arguments. Never throws. */
    public static final class Channel {
        private static final String TAG = "Measurement";
        public final int priority;

        public Channel(int priority) {
            this.priority = priority;
        }

        public void c(String message) {
            Log.println(priority, TAG, message);
        }

        public void d(String message, Object arg) {
            Log.println(priority, TAG, message + ": " + arg);
        }

        public void e(String message, Object arg1, Object arg2) {
            Log.println(priority, TAG, message + ": " + arg1 + ", " + arg2);
        }
    }
}
