/*
 * Completes a login started from the loading screen. Either outcome first dismisses that screen's
 * loading dialog if it is shown. Success then opens LoginSuccessActivity. Failure logs the code,
 * reports it through FormValidator and, for code 161, also calls DeviceUtils.setStatusToOddDevice.
 * The requesting activity goes to the base class, and the loading activity is kept for access to
 * the dialog.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.LoadingActivity;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;

import java.util.Map;

import org.json.JSONObject;

public class LoadingLoginCallback extends LoginCallbackBase{

    final LoadingActivity activity;

    public LoadingLoginCallback(LoadingActivity activity, Activity requestActivity){
        super(requestActivity);
        this.activity = activity;
    }

    @Override
    protected void onLoginSuccess(int loginType, Map<String, String> data, JSONObject extras){
        if(LoadingActivity.getLoadingDialog(this.activity) != null && LoadingActivity.getLoadingDialog(this.activity).isShowing()){
            LoadingActivity.getLoadingDialog(this.activity).dismiss();
        }

        LoginSuccessActivity.start(this.activity);
    }

    @Override
    protected void onLoginFail(int loginType, Map<String, String> data, JSONObject extras){
        if(LoadingActivity.getLoadingDialog(this.activity) != null && LoadingActivity.getLoadingDialog(this.activity).isShowing()){
            LoadingActivity.getLoadingDialog(this.activity).dismiss();
        }
        LogUtils.d("LoadingActivity", "Login failed, errCode = " + loginType);
        // Here loginType carries the error code, the same value the log line above prints.
        FormValidator.showLoginError(this.activity, loginType);
        if(loginType == 161){
            DeviceUtils.setStatusToOddDevice(this.activity);
        }
    }

}
