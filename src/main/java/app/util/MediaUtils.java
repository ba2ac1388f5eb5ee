/*
 * Holds independent static helpers. They resolve Material theme colours and attributes, blend a
 * colour with scaled alpha, turn a 1904-based second count into a Date, and classify a MIME type
 * by the part before its first slash.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import java.util.Date;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class MediaUtils {

    public static int getColorForView(View view, int colorAttr) {
        // The view's canonical class name is handed to MaterialColors as the label for its error
        // when the attribute does not resolve.
        return MaterialColors.getColor(view.getContext(), colorAttr, view.getClass().getCanonicalName());
    }

    public static int applyAlphaScale(int originalColor, int resultColor, float alphaScale) {
        // The alpha of resultColor is multiplied by alphaScale and rounded, then the colour is
        // composited over originalColor. An opaque colour at 0.5 gets alpha 128, because 127.5
        // rounds up.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(resultColor, Math.round(alphaScale * Color.alpha(resultColor))), originalColor);
    }

    public static int getThemeAttrValue(Context context, int themeAttr, int defaultValue) {
        TypedValue typedValue = MaterialAttributes.resolve(context, themeAttr);

        // defaultValue is returned when the attribute does not resolve.
        return typedValue != null ? typedValue.data : defaultValue;
    }

    // seconds since 1904-01-01 to a date
    public static Date dateFromMacTimestamp(final long secondsFromMac) {
        // The offset shifts the count to the 1970 epoch before converting seconds to milliseconds.
        return new Date((secondsFromMac - 2082844800L) * 1000L);
    }

    public static boolean isAudioMimeType(final String mimeType) {
        // A null type yields null below and therefore false here; a type without a slash throws.
        return "audio".equals(getMimeMainType(mimeType));
    }

    public static boolean isVideoMimeType(final String mimeType) {
        return "video".equals(getMimeMainType(mimeType));
    }

    public static String getMimeMainType(final String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // Only the first slash counts, so "video/mp4" gives "video".
        final int index = mimeType.indexOf('/');
        if (index == -1) {
            throw new IllegalArgumentException("Invalid mime type: ".concat(mimeType));
        }
        return mimeType.substring(0, index);
    }
}
