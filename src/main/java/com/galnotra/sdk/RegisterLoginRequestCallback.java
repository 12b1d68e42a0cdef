/*
 * Handles a request result for the register screen through RegisterCallbackBase, in the same way
 * as RegisterLoginCallback but without the failure log. The loading dialog is dismissed first in
 * both branches when present and visible. Success starts LoginSuccessActivity from the register
 * screen; failure shows FormValidator's error for a standard-account login.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;
import com.galnotra.sdk.domestic.activity.RegisterActivity;

import java.util.Map;

import org.json.JSONObject;

public class RegisterLoginRequestCallback extends RegisterCallbackBase {

    final RegisterActivity activity;

    /**
     * callActivity goes to the base class, while the loading dialog and other register-screen
     * state are reached through the separate activity field.
     */
    public RegisterLoginRequestCallback(RegisterActivity activity, Activity callActivity) {
        super(callActivity);
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.RegisterCallbackBase
    protected void onSuccess(int result, Map<String, String> request, JSONObject response) {
        if (RegisterActivity.getLoadingDialog(this.activity) != null && RegisterActivity.getLoadingDialog(this.activity).isShowing()) {
            RegisterActivity.getLoadingDialog(this.activity).dismiss();
        }
        LoginSuccessActivity.start(this.activity);
    }

    @Override // com.galnotra.sdk.RegisterCallbackBase
    protected void onFailure(int errCode, Map<String, String> request, JSONObject response) {
        if (RegisterActivity.getLoadingDialog(this.activity) != null && RegisterActivity.getLoadingDialog(this.activity).isShowing()) {
            RegisterActivity.getLoadingDialog(this.activity).dismiss();
        }
        FormValidator.showLoginError(this.activity, errCode, LoginType.TYPE_LILITH_LOGIN);
    }
}
