/*
 * Checks how CompositeStackTraceFilter trims stack traces: a 2000-frame trace under a 1024 limit
 * with a filter that returns every frame, a filter whose short result comes back as is, and a
 * 1024-frame array that comes back as the same object.
 */
package stacktrace;

import org.junit.Test;

import static org.junit.Assert.*;

public class CompositeStackTraceFilterTest {

    private static StackTraceElement[] trace(int frames) {
        StackTraceElement[] t = new StackTraceElement[frames];
        for (int i = 0; i < frames; i++) {
            t[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        }
        return t;
    }

    @Test
    public void longTraceIsTrimmedKeepingFirstAndLastFrames() {
        StackTraceElement[] big = trace(2000);
        StackTraceFilter keepAll = frames -> frames;
        StackTraceElement[] trimmed = new CompositeStackTraceFilter(1024, keepAll).trim(big);
        assertEquals(1024, trimmed.length);
        assertSame(big[0], trimmed[0]);
        assertSame(big[511], trimmed[511]);
        // Index 512 of the result is big[1488]: the first 512 and last 512 frames are kept, so
        // 2000 - 1024 = 976 middle frames are dropped.
        assertSame(big[2000 - 512], trimmed[512]);
        assertSame(big[1999], trimmed[1023]);
        // a filter that brings the trace under the limit decides; short traces are left alone
        StackTraceElement[] small = trace(10);
        assertSame(small, new CompositeStackTraceFilter(1024, keepAll, frames -> small).trim(big));
        StackTraceElement[] shortTrace = trace(1024);
        assertSame(shortTrace, new CompositeStackTraceFilter(4).trim(shortTrace));
    }
}
