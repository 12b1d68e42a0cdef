/*
 * Handles the result of sending a verification code for FindPassByMobileActivity and acts only on
 * type 21. Success is only logged. Failure is logged with its error code and then shown to the
 * user through FormValidator.showLoginError.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.FindPassByMobileActivity;

import java.util.Map;

public class FindPassByMobileVerifyCallback extends SendCodeCallback {

    final FindPassByMobileActivity activity;

    public FindPassByMobileVerifyCallback(FindPassByMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int type, int errCode, Map<String, String> params) {
        if (type == 21) {
            LogUtils.d("FindPassByMobileActivity", "send verify success");
        }

    }

    @Override
    protected void onFail(int type, int errCode, Map<String, String> params) {
        if (type == 21) {
            LogUtils.d("FindPassByMobileActivity", "send verify failed, errcode = " + errCode);
            FormValidator.showLoginError(activity, errCode);
        }

    }
}
