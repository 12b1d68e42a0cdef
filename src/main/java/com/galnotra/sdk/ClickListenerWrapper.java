package com.galnotra.sdk;

import android.view.View;

/**
 * Hands the clicks on the phone-verify buttons to the view.
 */
class ClickListenerWrapper implements View.OnClickListener {
    final PhoneVerifyView outer;

    ClickListenerWrapper(PhoneVerifyView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.onClick(v);
    }
}
