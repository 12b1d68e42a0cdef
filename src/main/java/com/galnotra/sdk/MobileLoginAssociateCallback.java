/*
 * Handles the result of a phone association from the mobile-login screen and acts only on login
 * type 5. Success dismisses the loading dialog and, when the screen was opened from
 * LoginSuccessActivity or TypeLoginSuccessActivity, broadcasts a type-3 intent carrying the
 * logged-in user's uid, token and login type, then calls BaseActivity.finishAll. Failure dismisses
 * the dialog, logs the code and reports it through FormValidator.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.MobileLoginActivity;

import java.util.Map;

public class MobileLoginAssociateCallback extends AssociateCallback {

    final MobileLoginActivity activity;

    public MobileLoginAssociateCallback(MobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onAssociateSuccess(int loginType, int errCode, Map<String, String> data, String assocPhone, String assocInfo){
        if(loginType == 5){
            if(MobileLoginActivity.getLoadingDialog(this.activity) != null && MobileLoginActivity.getLoadingDialog(this.activity).isShowing()){
                MobileLoginActivity.getLoadingDialog(this.activity).dismiss();
            }
            // With any other origin the screen stays open after the dialog is dismissed.
            if("LoginSuccessActivity".equals(MobileLoginActivity.getFrom(this.activity)) || "TypeLoginSuccessActivity".equals(MobileLoginActivity.getFrom(this.activity))){
                Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this.activity));
                // setPackage limits delivery to receivers inside this application's own package.
                intent.setPackage(this.activity.getPackageName());
                intent.putExtra("type", 3);
                User user = ((UserStore)SdkRuntime.getInstance().getManager(0)).getLoginUser();
                // With no logged-in user, neither the broadcast nor finishAll happens, so the
                // screen stays open.
                if(user != null){
                    intent.putExtra("uid", user.getAppUid());
                    intent.putExtra("token", user.getAppToken());
                    intent.putExtra("login_type", user.getLoginType());
                    this.activity.sendBroadcast(intent);
                    BaseActivity.finishAll();
                }
            }
        }
    }

    @Override
    protected void onAssociateFail(int loginType, int errCode, Map<String, String> data){
        if(loginType == 5){
            if(MobileLoginActivity.getLoadingDialog(this.activity) != null && MobileLoginActivity.getLoadingDialog(this.activity).isShowing()){
                MobileLoginActivity.getLoadingDialog(this.activity).dismiss();
            }

            LogUtils.d("MobileLoginActivity", "associate failed, errcode = " + errCode);
            FormValidator.showLoginError(this.activity, errCode);
        }
    }

}
