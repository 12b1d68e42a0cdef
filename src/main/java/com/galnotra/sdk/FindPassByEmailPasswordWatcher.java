/*
 * Gives the password field of FindPassByEmailActivity live feedback. After every edit, the text is
 * checked with FormValidator.validatePassword, passing a null context. The field's left icon then
 * switches to the dim icon for invalid input and to the normal icon for valid input. The other two
 * TextWatcher hooks do nothing.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.domestic.activity.FindPassByEmailActivity;

public class FindPassByEmailPasswordWatcher implements TextWatcher {

    final FindPassByEmailActivity activity;

    public FindPassByEmailPasswordWatcher(FindPassByEmailActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {

        if (!FormValidator.validatePassword(null, s)) {
            DrawableHelper.setLeftDrawable(FindPassByEmailActivity.getPasswordEdit(activity), R.drawable.lilith_sdk_domestic_login_password_left_icon_dim);
        } else {
            DrawableHelper.setLeftDrawable(FindPassByEmailActivity.getPasswordEdit(activity), R.drawable.lilith_sdk_domestic_login_password_left_icon);
        }
    }
}
