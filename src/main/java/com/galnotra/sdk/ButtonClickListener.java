/*
 * Forwards every click, with its view, to the target given at construction; a null target makes
 * onClick throw.
 */
package com.galnotra.sdk;

import android.view.View;

/**
 * Hands a screen's button clicks to the screen.
 */
public class ButtonClickListener implements View.OnClickListener {

    final View.OnClickListener target;

    public ButtonClickListener(View.OnClickListener target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onClick(v);
    }
}
