/*
 * Keeps the find-password screen's password icon in step with the text: after every edit it asks
 * FormValidator whether the password is valid and sets the dim left icon while it is rejected and
 * the normal icon once it passes.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.domestic.activity.FindPassByMobileActivity;

public class FindPassPasswordWatcher implements TextWatcher {

    final FindPassByMobileActivity activity;

    public FindPassPasswordWatcher(FindPassByMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The first argument is null here, and the result only picks which icon the field gets, so
        // no other action follows an edit.
        if(!FormValidator.validatePassword(null, s)){
            DrawableHelper.setLeftDrawable(FindPassByMobileActivity.getPasswordInput(this.activity), R.drawable.lilith_sdk_domestic_login_password_left_icon_dim);
        }else{
            DrawableHelper.setLeftDrawable(FindPassByMobileActivity.getPasswordInput(this.activity), R.drawable.lilith_sdk_domestic_login_password_left_icon);
        }
    }

}
