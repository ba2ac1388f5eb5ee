/*
 * Reacts to banner load outcomes on the targets screen by writing a log line and a target_adaptive
 * analytics event for each one. On failure it schedules another load unless the retry budget is
 * spent. That budget is state shared with the fragment: the counter is the fragment's
 * bannerRetries, it is compared with maxRetries and canRetry(), and it is raised here but never
 * reset. Both callbacks need AnalyticsHolder.appAnalytics to be set, and throw before reporting or
 * retrying when it is null.
 */
package app.ping;

import ads.AdListener;
import ads.AdRequest;
import ads.LoadAdError;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.AppUtilsKt;

import app.vpn.AnalyticsHolder;

/**
 * Banner listener for the targets screen. It logs and reports each outcome to analytics, and after
 * a failure it retries. The retry count is kept in the fragment's bannerRetries.
 */
public final class AdaptiveBannerListener extends AdListener {
    /**
     * Fragment whose bannerRetries counter, canRetry() check and adView this listener reads and
     * updates.
     */
    public final TargetsFragment sheet;
    public final int maxRetries;

    public AdaptiveBannerListener(TargetsFragment targetsFragment, int retryLimit) {
        this.sheet = targetsFragment;
        this.maxRetries = retryLimit;
    }


    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Intrinsics.checkNotNullParameter(error, "p0");
        final String failureLog = "AdaptiveBanner: (targets) error " + error.message + " | code " + error.code;
        Intrinsics.checkNotNullParameter(failureLog, "log");
        AppUtilsKt.logInfo("AdsManager: " + failureLog);
        Intrinsics.checkNotNullParameter("target_adaptive", "name");
        FirebaseAnalytics firebaseAnalytics = AnalyticsHolder.appAnalytics;
        if (firebaseAnalytics != null) {
            Bundle eventParams = new Bundle();
            Intrinsics.checkNotNullParameter(eventParams, "$receiver");
            // Packs the code and message into one string. For example, code 3 with message No fill
            // gives code:3| msg: No fill.
            eventParams.putString("failed", new StringBuilder("code:").append(error.code).append("| msg: ").append(error.message).toString());
            firebaseAnalytics.logEvent("target_adaptive", eventParams);
            // Checked after the failure is reported, so every failure is logged even at the limit.
            // Example: with maxRetries 2, the first two failures raise bannerRetries to 1 and 2
            // and schedule reloads, and the third finds 2 >= 2 and only sends reached_max_retries.
            if (sheet.bannerRetries >= maxRetries || !sheet.canRetry()) {
                Intrinsics.checkNotNullParameter("target_adaptive", "name");
                FirebaseAnalytics firebaseAnalyticsAtLimit = AnalyticsHolder.appAnalytics;
                if (firebaseAnalyticsAtLimit != null) {
                    Bundle eventParamsAtLimit = new Bundle();
                    Intrinsics.checkNotNullParameter(eventParamsAtLimit, "$receiver");
                    eventParamsAtLimit.putString("reached_max_retries", "yes");
                    firebaseAnalyticsAtLimit.logEvent("target_adaptive", eventParamsAtLimit);
                    return;
                }
                // Reached only when appAnalytics became null between the two reads. The exception
                // names the property fa.
                Intrinsics.throwUninitializedPropertyAccessException("fa");
                throw null;
            }
            // Raised before scheduling, so the log shows the attempt number, for example retry 1<3
            // for the first retry with a limit of 3.
            sheet.bannerRetries = sheet.bannerRetries + 1;
            final String log = new StringBuilder("AdaptiveBanner: (targets) retry ").append(sheet.bannerRetries).append('<').append(maxRetries).append("  ").toString();
            Intrinsics.checkNotNullParameter(log, "log");
            AppUtilsKt.logInfo("AdsManager: " + log);
            try {
                // reload the banner after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        // adView is read when the task runs, so a view cleared during the delay is
                        // skipped and that retry is spent without a request.
                        com.google.android.gms.ads.b_2 adView = sheet.adView;
                        if (adView != null) {
                            adView.b(new AdRequest(builder));
                        }
                    }
                }, 1000L);
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("fa");
        throw null;
    }

    @Override
    public void onAdLoaded() {
        // A successful load only reports loaded and leaves bannerRetries unchanged, so earlier
        // retries still count against the limit.
        final String loadedLog = "AdaptiveBanner: (targets) Ad Loaded !";
        Intrinsics.checkNotNullParameter(loadedLog, "log");
        AppUtilsKt.logInfo("AdsManager: " + loadedLog);
        Intrinsics.checkNotNullParameter("target_adaptive", "name");
        FirebaseAnalytics firebaseAnalytics = AnalyticsHolder.appAnalytics;
        if (firebaseAnalytics != null) {
            Bundle eventParams = new Bundle();
            Intrinsics.checkNotNullParameter(eventParams, "$receiver");
            eventParams.putString("loaded", "yes");
            firebaseAnalytics.logEvent("target_adaptive", eventParams);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fa");
        throw null;
    }
}
