/*
 * Receives the outcome of a verification-code request from the mobile-login screen. Success only
 * logs, and only when the result type matches the activity's type: 20 for type 1, 22 for type 2
 * and 23 for type 3. Any failure shows FormValidator's message for its error code.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.MobileLoginActivity;

import java.util.Map;

public class MobileLoginVerifyCallback extends SendCodeCallback {

    final MobileLoginActivity activity;

    public MobileLoginVerifyCallback(MobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSendSuccess(int type, int errCode, Map<String, String> data){
        // Example: activity type 2 with result type 20 logs nothing, and activity types other than
        // 1 to 3 are ignored entirely.
        switch(MobileLoginActivity.getActivityType(this.activity)){
            case 1:
                if(type == 20){
                    LogUtils.d("MobileLoginActivity", "send verify success");
                }
                break;
            case 2:
                if(type == 22){
                    LogUtils.d("MobileLoginActivity", "send verify success");
                }
                break;
            case 3:
                if(type == 23){
                    LogUtils.d("MobileLoginActivity", "send verify success");
                }
                break;
        }
    }

    @Override
    protected void onSendFail(int type, int errCode, Map<String, String> data){
        FormValidator.showLoginError(this.activity, errCode);
        MobileLoginActivity.getActivityType(this.activity);
    }

}
