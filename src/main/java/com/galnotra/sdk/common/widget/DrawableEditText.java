/*
 * An EditText that hit-tests its compound drawables. A caller picks one direction with
 * setDirectionEnable and sets a listener; on each finger lift onTouchEvent tests the touch against
 * the padding edge on that side and consumes the event only if the listener returns true.
 * getDrawableRect works apart from touch handling and gives a drawable's place in screen
 * coordinates.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An input whose compound drawables (0 left, 1 top, 2 right, 3 bottom) can be tapped; only the
 * enabled direction reports to the listener.
 */
public class DrawableEditText extends EditText {

    public interface DrawableClickListener {
        boolean onDrawableClick(View view, int direction, Drawable drawable);
    }

    /**
     * -1 turns tap detection off; other values must stay within 0 to 3 because they index
     * getCompoundDrawables().
     */
    private int enabledDirection = -1;
    private DrawableClickListener drawableClickListener;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirectionEnable(int direction) {
        enabledDirection = direction;
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    /**
     * Where the drawable of the direction is on the screen; empty without one.
     */
    public Rect getDrawableRect(int direction) {
        // The direction indexes the four-element array, so only 0 to 3 are valid here.
        Drawable drawable = getCompoundDrawables()[direction];
        Rect rect = new Rect();
        if (drawable == null) {
            return rect;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int w = drawable.getBounds().width();
        int h = drawable.getBounds().height();
        // Left and right drawables sit at the padding edges, top and bottom ones are centred
        // across the width. Example: width 300, right padding 10 and drawable width 40 give left
        // 250 for direction 2.
        int left = direction == 2 ? getWidth() - getPaddingRight() - w : direction == 0 ? getPaddingLeft() : (getWidth() - w) / 2;
        int top = direction == 3 ? getHeight() - getPaddingBottom() - h : direction == 1 ? getPaddingTop() : (getHeight() - h) / 2;
        // Offsets are added to the view's screen position, so the rect is in screen coordinates,
        // not view ones.
        rect.set(location[0] + left, location[1] + top, location[0] + left + w, location[1] + top + h);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested, so down and move events still reach EditText normally and the
        // tap completes on lift.
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null && enabledDirection >= 0) {
            Drawable drawable = getCompoundDrawables()[enabledDirection];
            // When the listener returns false, the event falls through to EditText, which handles
            // it as an ordinary tap.
            if (drawable != null && isOnDrawable(event, drawable)
                    && drawableClickListener.onDrawableClick(this, enabledDirection, drawable)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnDrawable(MotionEvent event, Drawable drawable) {
        float x = event.getX();
        float y = event.getY();
        int w = drawable.getBounds().width();
        int h = drawable.getBounds().height();
        // Only the axis facing the drawable's side is checked, so any touch in the strip from that
        // edge to the drawable's inner side counts, even beyond its other extent. Example: left
        // padding 8 and drawable width 24 make x up to 32 a hit for direction 0.
        switch (enabledDirection) {
            case 0:
                return x <= getPaddingLeft() + w;
            case 1:
                return y <= getPaddingTop() + h;
            case 2:
                return x >= getWidth() - getPaddingRight() - w;
            // Covers direction 3; a value above 3 never gets here because the array lookup in
            // onTouchEvent throws first.
            default:
                return y >= getHeight() - getPaddingBottom() - h;
        }
    }
}
