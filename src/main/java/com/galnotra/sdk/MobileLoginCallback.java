/*
 * Completes a login started on the mobile-login screen. Both outcomes dismiss the activity's
 * loading dialog if it is showing. Success then opens LoginSuccessActivity, while failure logs the
 * code and shows the matching message through FormValidator. The requesting activity goes to
 * LoginCallbackBase, and the mobile-login activity is kept for its dialog.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;
import com.galnotra.sdk.domestic.activity.MobileLoginActivity;

import java.util.Map;

import org.json.JSONObject;

public class MobileLoginCallback extends LoginCallbackBase {

    final MobileLoginActivity activity;

    public MobileLoginCallback(MobileLoginActivity activity, Activity requestActivity){
        super(requestActivity);
        this.activity = activity;
    }

    @Override
    protected void onLoginSuccess(int loginType, Map<String, String> data, JSONObject extras){
        if(MobileLoginActivity.getLoadingDialog(this.activity) != null && MobileLoginActivity.getLoadingDialog(this.activity).isShowing()){
            MobileLoginActivity.getLoadingDialog(this.activity).dismiss();
        }

        LoginSuccessActivity.start(this.activity);
    }

    @Override
    protected void onLoginFail(int loginType, Map<String, String> data, JSONObject extras){
        if(MobileLoginActivity.getLoadingDialog(this.activity) != null && MobileLoginActivity.getLoadingDialog(this.activity).isShowing()){
            MobileLoginActivity.getLoadingDialog(this.activity).dismiss();
        }

        // loginType is the value reported as the error code here.
        LogUtils.d("MobileLoginActivity", "Login failed, errCode = " + loginType);
        FormValidator.showLoginError(this.activity, loginType);
    }


}
