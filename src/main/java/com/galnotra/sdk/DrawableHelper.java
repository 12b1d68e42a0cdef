/*
 * Reads the current four drawables, replaces one slot (0 left, 2 right) and sets all four back, so
 * the untouched sides survive.
 */
package com.galnotra.sdk;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Sets one compound drawable of an input and keeps the others.
 */
public class DrawableHelper {

    public static void setLeftDrawable(TextView view, int resId) {
        // A resource id of 0 clears that side.
        setDrawable(view, 0, resId == 0 ? null : view.getResources().getDrawable(resId));
    }

    public static void setRightDrawable(TextView view, int resId) {
        setDrawable(view, 2, resId == 0 ? null : view.getResources().getDrawable(resId));
    }

    public static void setRightDrawable(TextView view, Drawable drawable) {
        setDrawable(view, 2, drawable);
    }

    private static void setDrawable(TextView view, int index, Drawable drawable) {
        if (view == null) {
            return;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        drawables[index] = drawable;
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without these it would
            // have zero size and not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
