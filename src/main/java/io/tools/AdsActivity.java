/*
 * Shows the activity_ads layout and reads isMainActivityVisible and isRewarded from the intent
 * extras, both false when there are no extras. It then posts a one-shot task to the main thread,
 * at once or after 1500 ms. adsReady controls the back button: while it is false, back shows the
 * please_wait toast instead of leaving.
 */
package io.tools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.tools.next.R;

import app.ui.AppUtilsKt;

public final class AdsActivity extends AppCompatActivity {

    /**
     * Reset to false at the top of onCreate and set to true as soon as the task is posted, not
     * when the task runs.
     */
    public boolean adsReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        adsReady = false;

        Bundle extras = getIntent().getExtras();
        boolean isMainActivityVisible = extras != null && extras.getBoolean("isMainActivityVisible", false);
        boolean isRewarded = extras != null && extras.getBoolean("isRewarded", false);

        // Reads isRewarded; each branch only copies INITIAL_VALUE into a local, and any Throwable
        // is swallowed before Unit is returned.
        final class AdDisplayTask extends Lambda<Unit> implements Function0<Unit> {
            public AdDisplayTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                try {
                    if (isRewarded) {
                        int adType = AdsActivity.INITIAL_VALUE;
                    } else {
                        int adType = AdsActivity.INITIAL_VALUE;
                    }
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
            }
        }

        // Runs immediately when the caller says the main screen is visible, otherwise after 1500
        // ms. Errors inside the task are caught rather than thrown.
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
            String pleaseWait = getString(R.string.please_wait);
            Intrinsics.checkNotNullExpressionValue(pleaseWait, "getString(R.string.please_wait)");
            AppUtilsKt.showToast(this, pleaseWait, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
