/*
 * Finishes a phone-bind attempt from the mobile-login screen. Success dismisses the loading
 * dialog, broadcasts a type-4 intent marked successful to this app's package, records the bind as
 * succeeded on the activity and calls BaseActivity.finishAll. Failure dismisses the dialog, then
 * logs bindType and reports it through FormValidator.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.MobileLoginActivity;

import java.util.Map;

import org.json.JSONObject;

public class MobileLoginBindCallback extends BindCallback{

    final MobileLoginActivity activity;

    public MobileLoginBindCallback(MobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindSuccess(int bindType, Map<String, String> data, JSONObject json){
        if(MobileLoginActivity.getLoadingDialog(this.activity) != null && MobileLoginActivity.getLoadingDialog(this.activity).isShowing()){
            MobileLoginActivity.getLoadingDialog(this.activity).dismiss();
        }

        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this.activity));
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("success", true);
        User user = ((UserStore)SdkRuntime.getInstance().getManager(0)).getLoginUser();
        // The broadcast goes out even with no logged-in user; it just lacks the uid, token and
        // login type extras.
        if(user != null){
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
        }
        this.activity.sendBroadcast(intent);

        // The flag is set after the broadcast and before finishAll closes the activities.
        MobileLoginActivity.setBindSucceeded(this.activity, true);

        BaseActivity.finishAll();
    }

    @Override
    protected void onBindFail(int bindType, Map<String, String> data, JSONObject extras){
        if(MobileLoginActivity.getLoadingDialog(this.activity) != null && MobileLoginActivity.getLoadingDialog(this.activity).isShowing()){
            MobileLoginActivity.getLoadingDialog(this.activity).dismiss();
        }

        // On failure, bindType is used as the error code for both the log and the message.
        LogUtils.d("MobileLoginActivity", "Bind failed, errCode = " + bindType);
        FormValidator.showLoginError(this.activity, bindType);
    }

}
