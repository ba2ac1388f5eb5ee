/*
 * Polls ad loading for AdsManager.startColdLoad and reports through onFinished with the elapsed
 * time, whether an ad exists, and the AdResult. A tick that finds an ad cancels the countdown and
 * reports at once. Otherwise the countdown runs out and onFinish calls the timeout callback,
 * reports, and sets finished on the owner to stop interstitial retries.
 */
package ads.manager;

import android.os.CountDownTimer;

import app.ui.AppUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;

public final class LoadTimer extends CountDownTimer {
    /**
     * Starts at zero in startColdLoad and advances by a fixed 50 per tick, matching the 50 ms
     * interval passed there; after four ticks it reads 200.
     */
    public final Ref.LongRef elapsed;

    public final Function3<? super Long, ? super Boolean, ? super AdResult, Unit> onFinished;

    /**
     * Is the shared manager that the timer logs through and whose finished flag gates reporting.
     * owner is the instance whose slots are polled.
     */
    public final AdsManager activeManager;

    public final AdResult result;

    public final long durationMs;

    public final Function1<? super Long, Unit> finishCallback;

    public final AdsManager owner;

    public final String tag;

    public LoadTimer(AdsManager adsManager, Ref.LongRef counter, 
              long interval, AdsManager manager, 
              Function3<? super Long, ? super Boolean, ? super AdResult, Unit> onDone, AdResult adResult, 
              Function1<? super Long, Unit> callback, 
              String label, long duration, 
              long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = adsManager;
        elapsed = counter;
        activeManager = manager;
        onFinished = onDone;
        result = adResult;
        finishCallback = callback;
        tag = label;
        durationMs = duration;
    }

    @Override
    public void onFinish() {
        Function1<? super Long, Unit> callback = finishCallback;
        if (callback != null) {
            // The timeout callback receives the final elapsed time before completion is reported.
            callback.invoke(elapsed.element);
        }
        activeManager.log(tag + " time finished (after:" + durationMs + ")=> cancel all.");
        onFinished.invoke(elapsed.element, owner.hasAd(), result);
        // Setting this after the report makes any pending interstitial retry chain on the owner
        // stop at its next failure.
        owner.finished = true;
    }

    // Counts elapsed time in 50 ms steps and reports progress while loading is still running.
    @Override
    public void onTick(long millisUntilFinished) {
        elapsed.element += 50L;
        if (owner.hasAd()) {
            AppUtilsKt.logInfo("AdsManager: " + ("MainAd: " + "=> AdLoaded after " + elapsed.element + " .ms"));
            // Cancelling also prevents onFinish, so a load that finds an ad never reaches the
            // timeout callback.
            cancel();
        }
        if (activeManager.finished) {
            return;
        }
        if (!owner.hasAd()) {
            return;
        }
        // Reports once, on the tick that finds an ad; without one only onFinish reports.
        onFinished.invoke(elapsed.element, owner.hasAd(), result);
    }
}
