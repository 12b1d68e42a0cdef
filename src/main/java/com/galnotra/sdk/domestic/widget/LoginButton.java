/*
 * Builds a centred icon-over-label button in code, sizing the icon in dp and the text in sp.
 * Subclasses choose other sizes through the protected constructor.
 */
package com.galnotra.sdk.domestic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;

/**
 * Login button of the login entry: a large icon above its label.
 */
public class LoginButton extends LinearLayout {
    protected final ImageView iconView;
    protected final TextView labelView;

    public LoginButton(Context context) {
        this(context, VERTICAL, 40, 13);
    }

    protected LoginButton(Context context, int orientation, int iconDp, int textSp) {
        super(context);
        setOrientation(orientation);
        setGravity(Gravity.CENTER);
        // All padding comes from 4 dp: at density 1.5 that is 6 px around the button and 3 px
        // around the label.
        int pad = dp(4);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(iconDp), dp(iconDp)));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        labelView.setTextColor(getResources().getColor(R.color.lilith_sdk_font_content_black));
        labelView.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Scales by display density and truncates, so 13 dp at density 1.5 is 19.5, which becomes
        // 19 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns this so that the icon and the label can be set in one chain.
     */
    public LoginButton setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        return this;
    }

    public LoginButton setLabel(CharSequence label) {
        labelView.setText(label);
        return this;
    }
}
