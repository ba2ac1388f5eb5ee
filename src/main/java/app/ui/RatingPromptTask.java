/*
 * Decides whether to show a rating dialog over the given activity when called as a no-argument
 * Kotlin function. It reads two floats from the private "Prefs" SharedPreferences:
 * rating_show_pow, which defaults to 1 and is reset to 2 when above 8, and connect_counter, which
 * defaults to 1. It shows the dialog only when connect_counter divides evenly by 3 raised to that
 * power. Before building the dialog it passes the rating_show_pow counter type to
 * RatingLauncher.increment.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import rating.RatingLauncher;

import kotlin.jvm.internal.Lambda;

import rating.RatingDialog;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import io.tools.common.CounterType;

import kotlin.jvm.internal.Intrinsics;

public final class RatingPromptTask extends Lambda implements Function0 {
   public final boolean rateSubmitted;
   public final Activity activity;

   @Override
   public Object invoke() {
      // The rateSubmitted flag suppresses the prompt, so nothing at all happens when it is true.
      if (!this.rateSubmitted) {
         Context ctx = this.activity;
         Intrinsics.checkNotNullParameter(ctx, "ctx");
         String filename = "Prefs";
         Intrinsics.checkNotNullParameter(filename, "filename");
         SharedPreferences settings = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
         CounterType counter = CounterType.rating_show_pow;
         float showPow = settings.getFloat("rating_show_pow", (float)1);
         // With the default power of 1 the divisor is 3, while a stored 9 would make it 19683.
         // Values above 8 are therefore put back to 2 (divisor 9) and saved with apply, which
         // writes asynchronously.
         if (showPow > 8.0D) {
            showPow = (float)2;
            settings.edit().putFloat("rating_show_pow", showPow).apply();
         }

         // The prompt shows only when the connect count is a multiple of 3 raised to rating_show_pow
         float connectCount = settings.getFloat("connect_counter", (float)1);
         boolean shouldShow;
         // With showPow 2 the divisor is 9, so counts 9, 18 and 27 show the prompt and 10 does
         // not. The default count 1 with the default power 1 gives 1 % 3 = 1, so no prompt.
         if (connectCount % (float)Math.pow(3, showPow) == 0.0F) {
            shouldShow = true;
         } else {
            shouldShow = false;
         }

         if (shouldShow) {
            RatingLauncher.increment(this.activity, counter);
            RatingDialog ratingDialog = new RatingDialog(this.activity);
            if (!ratingDialog.dialog.isShowing()) {
               ratingDialog.dialog.show();
            }
         }
      }

      // Returns Unit because the class serves as a Kotlin () -> Unit callback.
      return Unit.INSTANCE;
   }

   /**
    * super(0) gives the Kotlin function an arity of zero, matching the argument-free invoke.
    */
   public RatingPromptTask(boolean rateSubmitted, Activity activity) {
      super(0);
      this.rateSubmitted = rateSubmitted;
      this.activity = activity;
   }
}
