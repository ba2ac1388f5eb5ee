/*
 * Checks AndroidUtils colour interpolation and its sRGB conversion, plus MediaUtils conversion of
 * Mac timestamps to Date and its MIME type helpers, each against fixed inputs and expected
 * outputs.
 */
package app.util;

import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.*;

public class AndroidUtilsTest {

    @Test
    public void interpolateColorBlendsChannelsInLinearSpaceAndAlphaDirectly() {
        // linear 0.5 is sRGB 0.735, i.e. 0xBC, where a plain sRGB blend would give 0x80
        assertEquals(0xFFBCBCBC, AndroidUtils.interpolateColor(0.5f, 0xFF000000, 0xFFFFFFFF));
        // Alpha blends directly, so 0x00 to 0xFF at 0.5 gives 0x80, while red, equal at both ends,
        // stays 0xFF.
        assertEquals(0x80FF0000, AndroidUtils.interpolateColor(0.5f, 0x00FF0000, 0xFFFF0000));
        assertEquals(0xFF336699, AndroidUtils.interpolateColor(0f, 0xFF336699, 0xFF000000));
        assertEquals(0xFF000000, AndroidUtils.interpolateColor(1f, 0xFF336699, 0xFF000000));
        // A value this small falls on the linear segment of the sRGB curve, so the result is just
        // 12.92 times the input.
        assertEquals(12.92f * 0.001f, AndroidUtils.linearToSrgb(0.001f), 1e-7f);
    }

    @Test
    public void macTimestampsAndMimeTypes() {
        // 2082844800 seconds on the Mac scale maps to Date(0), and one more day adds 86400000 ms.
        assertEquals(new Date(0), MediaUtils.dateFromMacTimestamp(2082844800L));
        assertEquals(new Date(86400000L), MediaUtils.dateFromMacTimestamp(2082844800L + 86400L));
        assertEquals("video", MediaUtils.getMimeMainType("video/mp4"));
        assertTrue(MediaUtils.isAudioMimeType("audio/mpeg"));
        assertFalse(MediaUtils.isAudioMimeType("video/mp4"));
        assertTrue(MediaUtils.isVideoMimeType("video/webm"));
        assertFalse(MediaUtils.isVideoMimeType(null));
        // A type with no slash is rejected rather than returned whole.
        assertThrows(IllegalArgumentException.class, () -> MediaUtils.getMimeMainType("video"));
    }
}
