/*
 * Wraps a view callback as a click listener that drops repeated clicks. Time comes from
 * SystemClock.elapsedRealtime, which counts from boot, so changes to the wall clock do not affect
 * it; the time of the last handled click is kept in lastClickTime.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ThrottledClickListener implements View.OnClickListener {
   /**
    * Starts at 0, so the first click passes once the device has been up for at least
    * intervalMillis.
    */
   public long lastClickTime;
   public final long intervalMillis;
   public final Function1<? super View, Unit> callback;

   @Override
   public void onClick(View v) {
      Intrinsics.checkNotNullParameter(v, "v");
      // Clicks that come sooner than intervalMillis after the last handled one are ignored
      if (SystemClock.elapsedRealtime() - this.lastClickTime < this.intervalMillis) {
         return;
      }
      this.callback.invoke(v);
      // Read after the callback returns, so time spent in the callback does not count toward the
      // interval. If the callback throws, the timestamp is not updated.
      this.lastClickTime = SystemClock.elapsedRealtime();
   }

   public ThrottledClickListener(long intervalMillis, Function1<? super View, Unit> callback) {
      this.intervalMillis = intervalMillis;
      this.callback = callback;
   }
}
