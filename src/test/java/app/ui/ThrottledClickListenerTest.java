/*
 * Checks that ThrottledClickListener forwards a click only once its interval has passed since the
 * last forwarded click, timed on the main looper's clock, which the test moves on by hand.
 */
package app.ui;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThrottledClickListenerTest {

    @Test
    public void secondClickInsideTheIntervalIsIgnored() {
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new ThrottledClickListener(600L, v -> {
            clicks[0]++;
            return Unit.INSTANCE;
        }));
        // Steps add up: the click at 1000 ms passes, the click 599 ms later is dropped, and 1 ms
        // more makes 600 ms since the last forwarded click, which passes.
        long[] steps = {1000, 599, 1};
        int[] expected = {1, 1, 2};
        for (int i = 0; i < steps.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps[i]));
            view.performClick();
            assertEquals("click " + i, expected[i], clicks[0]);
        }
    }
}
