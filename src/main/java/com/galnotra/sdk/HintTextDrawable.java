/*
 * Draws one string with its own anti-aliased Paint and reports a size that fits the text, so it
 * can be placed like an icon on a view. Width and height are measured with the same paint used to
 * draw.
 */
package com.galnotra.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A line of text drawn as a drawable, for a hint at an input's edge.
 */
public class HintTextDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HintTextDrawable(String text, int textSize, int color) {
        this.text = text;
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        // Height spans ascent (negative, above the baseline) to descent. For example, ascent -28
        // and descent 7 give ceil(35) = 35 px.
        return (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        // Subtracting the negative ascent moves the baseline down so glyph tops sit at bounds.top.
        // With top 10 and ascent -28, the baseline is at 38.
        canvas.drawText(text, getBounds().left, getBounds().top - paint.getFontMetrics().ascent, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the glyphs are painted and the rest of the bounds stays
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
