package ads.manager;

import android.os.CountDownTimer;

import app.ui.AppUtilsKt;

import pa.l_2;
import pa.q_2;

import qa.n_2;

/**
 * Polls load progress; elapsed is a shared counter also read by the caller's completion callback.
 */
public final class LoadTimer extends CountDownTimer {
    public final n_2 elapsed;

    public final q_2 onFinished;

    public final AdsManager activeManager;

    public final AdResult result;

    public final long durationMs;

    public final l_2 finishCallback;

    public final AdsManager owner;

    public final String tag;

    public LoadTimer(AdsManager adsManager, n_2 counter, 
              long interval, AdsManager manager, 
              q_2 onDone, AdResult adResult, 
              l_2 callback, 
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
        l_2 callback = finishCallback;
        if (callback != null) {
            // The log callback receives the final elapsed time before completion is reported.
            callback.d(elapsed.q);
        }
        activeManager.log(tag + " time finished (after:" + durationMs + ")=> cancel all.");
        onFinished.b(elapsed.q, owner.hasAd(), result);
        // Marks loading as cut off, which also stops further interstitial retries.
        owner.finished = true;
    }

    // Counts elapsed time in 50 ms steps and reports progress while loading is still running.
    @Override
    public void onTick(long millisUntilFinished) {
        // Assumes ticks arrive every 50 ms; a delayed tick still adds only 50, so elapsed can lag
        // real time.
        elapsed.q += 50L;
        if (owner.hasAd()) {
            AppUtilsKt.logInfo("AdsManager: " + ("MainAd: " + "=> AdLoaded after " + elapsed.q + " .ms"));
            // Cancelling stops future ticks but this tick still reports progress below.
            cancel();
        }
        if (activeManager.finished) {
            return;
        }
        owner.hasAd();
        // Reports on every tick until finished is set, so the callback sees repeated progress
        // updates.
        onFinished.b(elapsed.q, owner.hasAd(), result);
    }
}
