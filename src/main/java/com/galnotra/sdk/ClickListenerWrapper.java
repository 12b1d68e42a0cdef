/*
 * Forwards every click, with its view, to the PhoneVerifyView given at construction.
 */
package com.galnotra.sdk;

import android.view.View;

/**
 * Hands the clicks on the phone-verify buttons to the view.
 */
class ClickListenerWrapper implements View.OnClickListener {
    final PhoneVerifyView view;

    ClickListenerWrapper(PhoneVerifyView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onClick(v);
    }
}
