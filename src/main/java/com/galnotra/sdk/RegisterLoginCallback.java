/*
 * Reacts to a login result for the register screen, extending LoginCallbackBase with the caller
 * activity passed to the superclass. Each outcome first dismisses the register screen's loading
 * dialog when it exists and is showing. Success opens LoginSuccessActivity; failure logs the code
 * under the register tag and shows the standard-account login error.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;
import com.galnotra.sdk.domestic.activity.RegisterActivity;

import java.util.Map;

import org.json.JSONObject;

public class RegisterLoginCallback extends LoginCallbackBase {

    final RegisterActivity activity;

    /**
     * Only the caller activity goes to the base class; register-screen state such as the loading
     * dialog is reached through the separate activity field.
     */
    public RegisterLoginCallback(RegisterActivity activity, Activity callerActivity) {
        super(callerActivity);
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.LoginCallbackBase
    protected void onSuccess(int result, Map<String, String> request, JSONObject response) {
        if (RegisterActivity.getLoadingDialog(this.activity) != null && RegisterActivity.getLoadingDialog(this.activity).isShowing()) {
            RegisterActivity.getLoadingDialog(this.activity).dismiss();
        }
        LoginSuccessActivity.start(this.activity);
    }

    @Override // com.galnotra.sdk.LoginCallbackBase
    protected void onFailure(int errCode, Map<String, String> request, JSONObject response) {
        if (RegisterActivity.getLoadingDialog(this.activity) != null && RegisterActivity.getLoadingDialog(this.activity).isShowing()) {
            RegisterActivity.getLoadingDialog(this.activity).dismiss();
        }
        LogUtils.d("RegisterActivity", "Login failed, errCode = " + errCode);
        FormValidator.showLoginError(this.activity, errCode, LoginType.TYPE_LILITH_LOGIN);
    }
}
