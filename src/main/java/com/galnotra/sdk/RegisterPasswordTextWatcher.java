/*
 * Swaps the password field's left icon after each edit between the normal and dim drawables,
 * depending on whether FormValidator accepts the current text. Only afterTextChanged does work.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.domestic.activity.RegisterActivity;

public class RegisterPasswordTextWatcher implements TextWatcher {

    final RegisterActivity activity;

    public RegisterPasswordTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // The icon is set on every change, deletions included, so a shortened or emptied password
        // that fails validation turns the icon dim again.
        if (FormValidator.validatePassword(null, s)) {
            DrawableHelper.setLeftDrawable(RegisterActivity.getPasswordInput(this.activity), R.drawable.lilith_sdk_domestic_login_password_left_icon);
        } else {
            DrawableHelper.setLeftDrawable(RegisterActivity.getPasswordInput(this.activity), R.drawable.lilith_sdk_domestic_login_password_left_icon_dim);
        }
    }
}
