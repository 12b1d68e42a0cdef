/*
 * Handles the verification widget's acquire click. When the activity's player id passes
 * validation, handler slot 3, cast to AccountAssocHandler, sends a find-password code for that id
 * with argument 1. The method returns true only when the request was sent.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.domestic.activity.FindPassByEmailActivity;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

public class FindPassByEmailVerifyListener implements VerifyWidget.AcquireClickListener {

    final FindPassByEmailActivity activity;

    public FindPassByEmailVerifyListener(FindPassByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAcquireClick(View v) {

        boolean isValidate = false;

        if (FormValidator.validatePlayerId(activity, FindPassByEmailActivity.getPlayerId(activity))) {
            AccountAssocHandler handler = (AccountAssocHandler) SdkRuntime.getInstance().getHandler(3);
            handler.sendFindPassVerifyCode(FindPassByEmailActivity.getPlayerId(activity), 1);
            isValidate = true;
        }

        return isValidate;
    }
}
