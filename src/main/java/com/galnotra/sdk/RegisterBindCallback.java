/*
 * Handles the result of a bind request started from the register screen. Both outcomes first close
 * the screen's loading dialog if it exists and is showing. Success broadcasts the current user's
 * uid, token and login type to this app's package under the SDK action, then finishes every
 * BaseActivity. Failure logs the code and shows the error for a standard account login.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.RegisterActivity;

import java.util.Map;

import org.json.JSONObject;

public class RegisterBindCallback extends BindCallback {

    final RegisterActivity activity;

    public RegisterBindCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.BindCallback
    protected void onSuccess(int result, Map<String, String> request, JSONObject response) {
        if (RegisterActivity.getLoadingDialog(this.activity) != null && RegisterActivity.getLoadingDialog(this.activity).isShowing()) {
            RegisterActivity.getLoadingDialog(this.activity).dismiss();
        }
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this.activity));
        intent.setPackage(this.activity.getPackageName());
        // The extras depend on where the register screen was opened from: from
        // LoginSuccessActivity the broadcast carries type 3, otherwise type 4 with success set to
        // true.
        if ("LoginSuccessActivity".equals(RegisterActivity.getFrom(this.activity))) {
            intent.putExtra("type", 3);
        } else {
            intent.putExtra("type", 4);
            intent.putExtra("success", true);
        }
        User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getUser();
        // With no stored user nothing is broadcast and the activities stay open, although the
        // loading dialog has already been dismissed.
        if (user != null) {
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            this.activity.sendBroadcast(intent);
            BaseActivity.finishAll();
        }
    }

    @Override // com.galnotra.sdk.BindCallback
    protected void onFailure(int errCode, Map<String, String> request, JSONObject response) {
        if (RegisterActivity.getLoadingDialog(this.activity) != null && RegisterActivity.getLoadingDialog(this.activity).isShowing()) {
            RegisterActivity.getLoadingDialog(this.activity).dismiss();
        }
        LogUtils.d("RegisterActivity", "Bind failed, errCode = " + errCode);
        FormValidator.showLoginError(this.activity, errCode, LoginType.TYPE_LILITH_LOGIN);
    }
}
