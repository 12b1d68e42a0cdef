/*
 * Shows a delete icon on the right of the phone field whenever it holds text and removes it when
 * the field is empty. The activity is set as the icon's click listener only while the icon is
 * present.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.domestic.activity.MobileLoginActivity;

public class MobileLoginInputWatcher implements TextWatcher {

    final MobileLoginActivity activity;

    public MobileLoginInputWatcher(MobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the listener along with the icon stops the activity from receiving drawable
        // clicks for an icon that is gone.
        if(s != null && s.length() > 0){
            DrawableHelper.setRightDrawable(MobileLoginActivity.getPhoneInput(this.activity), R.drawable.lilith_sdk_domestic_del_account);
            MobileLoginActivity.getPhoneInput(this.activity).setDrawableClickListener(this.activity);
        } else {
            DrawableHelper.setRightDrawable(MobileLoginActivity.getPhoneInput(this.activity), null);
            MobileLoginActivity.getPhoneInput(this.activity).setDrawableClickListener(null);
        }
    }

}
