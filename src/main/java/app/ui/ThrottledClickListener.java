package app.ui;

import android.os.SystemClock;
import android.view.View;

import functions.OneArgFunction;

import checks.Intrinsics;

/**
 * Runs the callback at most once per intervalMillis, measured on the elapsed-realtime clock.
 */
public final class ThrottledClickListener implements View.OnClickListener {
   public long lastClickTime;
   public final long intervalMillis;
   public final OneArgFunction callback;

   @Override
   public void onClick(View v) {
      Intrinsics.requireParameter(v, "v");
      // Clicks that come sooner than intervalMillis after the last handled one are ignored
      if (SystemClock.elapsedRealtime() - this.lastClickTime < this.intervalMillis) {
         return;
      }
      this.callback.invoke(v);
      // The time is stamped after the callback, so a slow callback pushes the next accepted click
      // later.
      this.lastClickTime = SystemClock.elapsedRealtime();
   }

   public ThrottledClickListener(long intervalMillis, OneArgFunction callback) {
      this.intervalMillis = intervalMillis;
      this.callback = callback;
   }
}
