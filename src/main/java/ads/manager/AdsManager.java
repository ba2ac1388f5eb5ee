/*
 * Loads and shows full-screen ads for one Activity, keeping each ad kind in its own AdSlot.
 * startColdLoad clears the slots of the shared AppState.adsManager and starts the interstitial
 * load with up to ten retries. It then hands polling to a LoadTimer, which reports once an ad
 * arrives or the timeout passes. showAd picks one loaded slot, choosing rewarded or rewarded
 * interstitial by a saved setting and falling back to the interstitial, then resets the shown
 * slot. The finished flag is shared: LoadTimer sets it on timeout to stop further retries, and
 * startColdLoad clears it.
 */
package ads.manager;

import android.app.Activity;
import android.os.CountDownTimer;

import app.ui.AppUtilsKt;

import app.config.AppConfig;

import io.tools.ads.AdState;

import ads.LoadAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import session.AppState;

import settings.AppPrefs;

public final class AdsManager {
    public final Activity activity;

    public final AdSlot<c5.a_2> rewardedSlot;

    public final AdSlot<d5.a_2> rewardedInterstitialSlot;

    public final AdSlot<w4.a_2> interstitialSlot;
    /**
     * Holds the LoadTimer returned by the latest startColdLoad on this instance, kept so a later
     * cold load can cancel it.
     */
    public CountDownTimer timer;

    /**
     * LoadTimer.onFinish sets this and startColdLoad clears it. While it is true, a failed
     * interstitial load is not retried and LoadTimer's ticks stop reporting.
     */
    public boolean finished;

    // The "AdsSettings" store; set once at startup by the Application.
    public static SettingsStore adsSettings;

    public AdsManager(Activity activity) {
        this.activity = activity;
        rewardedSlot = new AdSlot<>();
        rewardedInterstitialSlot = new AdSlot<>();
        interstitialSlot = new AdSlot<>();
    }

    /**
     * True when any slot holds an ad object, whatever its state. showAd resets the shown slot and
     * so clears its ad, which makes this false after a show unless another slot still holds one.
     */
    public final boolean hasAd() {
        return (rewardedSlot.ad != null) || (rewardedInterstitialSlot.ad != null) || (interstitialSlot.ad != null);
    }

    /**
     * Reads "main_rewarded_ad_type", defaulting to "rewarded" when missing. Any other stored value
     * makes showAd try the rewarded interstitial slot instead.
     */
    public final boolean isRewardedPreferred() {
        return Intrinsics.areEqual(AppPrefs.prefs.getString("main_rewarded_ad_type", "rewarded"), "rewarded");
    }

    public final void loadInterstitial() {
        // Marking Loading and stamping the start time first lets the loaded callback log the load
        // duration. Each retry restamps it, so the duration counts only from the latest attempt.
        interstitialSlot.setState(AdState.Loading);
        interstitialSlot.loadStartedAt = System.currentTimeMillis();
        ads.AdRequest.Builder builder = new ads.AdRequest.Builder();
        builder.a.m = 20000;
        ads.AdRequest adRequest = new ads.AdRequest(builder);
        // The callback's a method handles a failed load and b a successful one. Both fire later,
        // so the slot stays Loading until one of them runs.
        w4.a_2.a(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new w4.b_2() {
            @Override
            public void a(LoadAdError error) {
                AdsManager.this.log("interstitial failed : " + error);
                interstitialSlot.ad = null;
                // Retry up to 10 times, one second apart, unless loading was cut off.
                if ((interstitialSlot.retryCount < 10) && !finished) {
                    interstitialSlot.retryCount = interstitialSlot.retryCount + 1;
                    AdsManager.this.log("interstitial retry " + interstitialSlot.retryCount + "<10}");
                    // The retry is posted one second later. It calls loadInterstitial again, which
                    // keeps retryCount and restamps loadStartedAt.
                    AppUtilsKt.postDelayedOnMainThread(1000L, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            loadInterstitial();
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    // Reached after eleven failures in a row (the first load plus ten retries:
                    // counts 0 through 9 each retry, 10 stops), or once finished is set. Clearing
                    // retryCount lets a later load count from zero.
                    interstitialSlot.state = AdState.Failed;
                    interstitialSlot.retryCount = 0;
                }
            }

            @Override
            public void b(Object loaded) {
                // The success path casts the loaded object to the w4.a_2 type and does not touch
                // retryCount.
                w4.a_2 ad = (w4.a_2) loaded;
                AdsManager.this.log("interstitial ad loaded after " + (System.currentTimeMillis() - interstitialSlot.loadStartedAt) + " .ms");
                interstitialSlot.ad = ad;
                interstitialSlot.state = AdState.Loaded;
                // Registers a FullScreenCallback on the loaded ad so that, on its a() event, the
                // manager checks for another ad and shows it.
                ad.b(new FullScreenCallback(AdsManager.this));
            }
        });
    }

    /**
     * Every message gets both prefixes, for example "AdsManager: MainAd: interstitial retry
     * 3<10}".
     */
    public final void log(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        AppUtilsKt.logInfo("AdsManager: " + ("MainAd: " + msg));
    }

    public final void showAd() {
        AdSlot<?> shown = null;
        // Returns when AppState.isVisible is false, leaving every slot untouched so its ad can be
        // shown by a later call.
        if (!AppState.isVisible) {
            String message = "%% return ad show cause of app is running in the background.";
            Intrinsics.checkNotNullParameter(message, "log");
            AppUtilsKt.logInfo("AdsManager: " + message);
            return;
        }
        // The preference picks between the two rewarded kinds. With "rewarded" stored, only the
        // rewarded slot is tried; otherwise only the rewarded interstitial slot. Either way the
        // interstitial is the fallback.
        if (isRewardedPreferred() && rewardedSlot.isLoaded()) {
            String message = "~~ Show normal rewarded  now. ~~";
            Intrinsics.checkNotNullParameter(message, "log");
            AppUtilsKt.logInfo("AdsManager: " + message);
            c5.a_2 rewardedAd = rewardedSlot.ad;
            if (rewardedAd != null) {
                rewardedAd.b(activity, RewardedShowListener.INSTANCE);
            }
            AppConfig.inAppAdOpened = true;
            shown = rewardedSlot;
        } else if (!isRewardedPreferred() && rewardedInterstitialSlot.isLoaded()) {
            String message = "~~ Show rewarded inters now. ~~";
            Intrinsics.checkNotNullParameter(message, "log");
            AppUtilsKt.logInfo("AdsManager: " + message);
            d5.a_2 rewardedInterstitialAd = rewardedInterstitialSlot.ad;
            if (rewardedInterstitialAd != null) {
                rewardedInterstitialAd.a(activity, RewardedInterstitialShowListener.INSTANCE);
            }
            AppConfig.inAppAdOpened = true;
            shown = rewardedInterstitialSlot;
        } else if (interstitialSlot.isLoaded()) {
            String message = "~~ Show inters now. ~~";
            Intrinsics.checkNotNullParameter(message, "log");
            AppUtilsKt.logInfo("AdsManager: " + message);
            w4.a_2 interstitialAd = interstitialSlot.ad;
            if (interstitialAd != null) {
                interstitialAd.d(activity);
            }
            AppConfig.inAppAdOpened = true;
            shown = interstitialSlot;
        }
        // When no slot is Loaded, the call returns without changing any state.
        if (shown == null) {
            return;
        }
        // Resetting drops the shown ad and returns its slot to None, so the same ad is not shown
        // twice and hasAd stops counting it.
        shown.reset();
    }

    // Resets and reloads the shared manager's ads, then polls every 50 ms until an ad is loaded or the timeout passes.
    public final CountDownTimer startColdLoad(String tag, long timeoutMs, Function1<? super Long, Unit> timeoutFn, Function3<? super Long, ? super Boolean, ? super AdResult, Unit> doneFn) {
        // Wraps the tag in spaces and parentheses (tag "splash" gives " (splash) ") to prefix the
        // timer's log lines.
        final String label = " (" + tag + ") ";
        // The result holds this instance's slot objects themselves, so the completion callback
        // sees their live state.
        final AdResult result = new AdResult(interstitialSlot, rewardedSlot, rewardedInterstitialSlot);
        AdsManager manager = AppState.adsManager;
        // A cold load needs AppState.adsManager to be set; checkNotNull throws if it is null.
        Intrinsics.checkNotNull(manager);
        manager.log(label + " Start Loading ads (cold load)");
        // All three slots are reset, dropping any loaded ad, before loading starts; only the
        // interstitial is then loaded here.
        manager.rewardedSlot.reset();
        manager.rewardedInterstitialSlot.reset();
        manager.interstitialSlot.reset();
        // A new load is not cut off yet, so its retries run and its poll reports again.
        manager.finished = false;
        // Cancelling the previous timer keeps an older poll from reporting into this load.
        CountDownTimer prev = manager.timer;
        if (prev != null) {
            prev.cancel();
        }
        manager.loadInterstitial();
        // This counter is shared with the timer, which adds 50 on each tick.
        final Ref.LongRef counter = new Ref.LongRef();
        counter.element = 0L;
        // Ticks every 50 ms for timeoutMs. timeoutMs is passed twice: once as the logged duration
        // and once as the countdown length.
        return timer = new LoadTimer(this, counter, 50L, manager, doneFn, result, timeoutFn, label, timeoutMs, timeoutMs, 50L).start();
    }
}
