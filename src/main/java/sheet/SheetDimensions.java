package sheet;

import android.content.res.Resources;

/**
 * Sizes of the bottom sheet. hiddenTranslation is the translationY that puts the sheet below the
 * screen: the screen height in px, known before any layout pass.
 */
public final class SheetDimensions {
    public static final SheetDimensions INSTANCE = new SheetDimensions();

    /**
     * Read once at class load from system resources, which need no context; later screen size
     * changes do not update it unless it is reassigned.
     */
    public static float hiddenTranslation = Resources.getSystem().getDisplayMetrics().heightPixels;

    private SheetDimensions() {
    }
}
