package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An {@link android.view.View.OnTouchListener} that passes touches landing outside the dialog's
 * content on to the dialog.
 */
public class OutsideTouchDismisser implements View.OnTouchListener {

    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;

    public final int touchSlop;

    /**
     * The insets are the left and top offsets of the content within the touched view; right and
     * bottom are not used.
     */
    public OutsideTouchDismisser(Dialog dialog, Rect insets) {
        this.dialog = dialog;
        this.insetLeft = insets.left;
        this.insetTop = insets.top;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(dialog.getContext());
        // Window touch slop is the margin the dialog allows outside its window before a touch
        // counts as outside.
        touchSlop = viewConfiguration.getScaledWindowTouchSlop();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Get our actual position within the screen
        View contentView = v.findViewById(android.R.id.content);
        // The content's bounds are moved by the insets so they share the event's coordinate space.
        final int absLeft = contentView.getLeft() + insetLeft;
        final int absRight = absLeft + contentView.getWidth();
        final int absTop = contentView.getTop() + insetTop;
        final int absBottom = absTop + contentView.getHeight();

        RectF contentBounds = new RectF(absLeft, absTop, absRight, absBottom);
        if (contentBounds.contains(event.getX(), event.getY())) {
            // Touches inside the content return false and are left to the normal handling.
            return false;
        }

        // Pass the event down.
        MotionEvent newEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release outside the content is passed on as an outside touch.
            newEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // On older versions every outside event becomes a down, including those already changed to
        // an outside action above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Older versions get a down event placed beyond the touch slop.
            newEvent.setAction(MotionEvent.ACTION_DOWN);
            // One pixel past the slop on both axes is enough for the dialog to see the down as out
            // of bounds.
            newEvent.setLocation(-(touchSlop + 1), -(touchSlop + 1));
        }

        v.performClick();

        return dialog.onTouchEvent(newEvent);
    }

}
