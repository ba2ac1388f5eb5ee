package io.tools;

import android.os.Bundle;

import ea.k_2;

import h.f_2;

import i.h_2;

import io.tools.next.R;

import app.ui.AppUtilsKt;

public final class AdsActivity extends h_2 {

    public boolean adsReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        // Stays false until the delayed task is posted; onBackPressed shows a wait toast while it
        // is false.
        adsReady = false;

        Bundle extras = getIntent().getExtras();
        boolean isMainActivityVisible = extras != null && extras.getBoolean("isMainActivityVisible", false);
        Bundle rewardExtras = getIntent().getExtras();
        boolean isRewarded = rewardExtras != null && rewardExtras.getBoolean("isRewarded", false);

        final class AdDisplayTask extends qa.h_2 implements pa.a_2 {
            public AdDisplayTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                try {
                    if (isRewarded) {
                        int adType = AdsActivity.INITIAL_VALUE;
                    } else {
                        int adType = AdsActivity.INITIAL_VALUE;
                    }
                } catch (Throwable th) {
                    f_2.b(th);
                }
                return k_2.a;
            }
        }

        // Runs immediately when the caller says the main screen is visible, otherwise after 1500
        // ms. Errors inside the task are passed to f_2.b rather than thrown.
        AppUtilsKt.postDelayedOnMainThread(isMainActivityVisible ? 0L : 1500L, new AdDisplayTask());
        adsReady = true;
    }

    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    @Override
    public void onBackPressed() {
        if (!adsReady) {
            String string = getString(R.string.please_wait);
            l3.b_2.g(string, "getString(R.string.please_wait)");
            AppUtilsKt.showToastWithDefault(this, string, false, 2);
        } else {
            v.a();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
