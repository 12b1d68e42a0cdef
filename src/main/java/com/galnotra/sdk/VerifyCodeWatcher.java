/*
 * Attached to the code input, it ignores the before and during callbacks. After each edit it
 * passes the widget and the new text to VerifyWidget's static refresh.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.domestic.widget.VerifyWidget;

/**
 * Redraws the code input's border as the code becomes valid or not.
 */
public class VerifyCodeWatcher implements TextWatcher {

    final VerifyWidget widget;

    public VerifyCodeWatcher(VerifyWidget widget) {
        this.widget = widget;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        VerifyWidget.refreshEditBackground(widget, s);
    }
}
