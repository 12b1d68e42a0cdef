/*
 * When the login-success dialog appears, this may offer a one-time choice dialog to a quick-login
 * user who has no common-platform login, if the config switch allows it. The activity serves as
 * cancel, choice and button listener for that dialog. A per-uid flag in shared preferences limits
 * it to one showing per account.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.activity.TypeLoginSuccessActivity;

public class TypeLoginSuccessDialogShowListener implements DialogInterface.OnShowListener {

    final TypeLoginSuccessActivity activity;

    public TypeLoginSuccessDialogShowListener(TypeLoginSuccessActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public void onShow(DialogInterface dialog) {
        // All three must hold: the config flag (false by default, so an absent entry means no
        // prompt), a current login type of quick login, and no common-platform login in the user's
        // info.
        if (SdkRuntime.getInstance().getReadableConfigInfo().getBoolean("lilith_sdk_switcher_login_mobile", false) && TypeLoginSuccessActivity.getUser(this.activity).getLoginType() == LoginType.TYPE_QUICK_LOGIN && !TypeLoginSuccessActivity.getUser(this.activity).userInfo.containsLoginType(LoginType.TYPE_COMMON_PLATFORM_LOGIN)) {
            SharedPreferences storage = this.activity.getSharedPreferences(SdkConstants.StorageKeys.loginSuccessKey, 0);
            String suppressKey = SdkConstants.StorageKeys.loginSuccessNoticedKey(TypeLoginSuccessActivity.getUser(this.activity).getAppUid());
            if (!storage.getBoolean(suppressKey, false)) {
                TypeLoginSuccessActivity typeLoginSuccessActivity = this.activity;
                TypeLoginSuccessActivity.setChoiceDialog(typeLoginSuccessActivity, new ChoiceDialog(typeLoginSuccessActivity).setCancelListener(this.activity).setTitleRes(R.string.lilith_sdk_domestic_login_success_dialog_title).setContentRes(R.string.lilith_sdk_domestic_login_success_dialog_content).setChoiceListener(this.activity).setLeftButton(R.string.lilith_sdk_domestic_login_success_dialog_left, this.activity).setRightButton(R.string.lilith_sdk_domestic_login_success_dialog_right, this.activity));
                TypeLoginSuccessActivity.getChoiceDialog(this.activity).setCancelable(true);
                TypeLoginSuccessActivity.getChoiceDialog(this.activity).initViews();
                TypeLoginSuccessActivity.getChoiceDialog(this.activity).show();
                // The flag is written with commit right after show, so the prompt counts as seen
                // even if the user cancels at once.
                storage.edit().putBoolean(suppressKey, true).commit();
            }
        }
    }
}
