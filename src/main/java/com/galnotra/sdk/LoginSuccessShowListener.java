/*
 * When the watched dialog is shown, builds a style-1 ChoiceDialog with its title, content and both
 * button texts taken from resources, stores it in the login-success activity, enables its close
 * control, initialises its views and shows it. The activity is cast to the cancel listener and the
 * choice listener and is also passed with each button, so it must implement those interfaces or
 * the casts fail at run time.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;

public class LoginSuccessShowListener implements DialogInterface.OnShowListener {

    final LoginSuccessActivity activity;

    public LoginSuccessShowListener(LoginSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog){
        LoginSuccessActivity.setChoiceDialog(this.activity, new ChoiceDialog(this.activity).setStyle(1).setCancelListener((DialogInterface.OnCancelListener)this.activity).setTitleRes(R.string.lilith_sdk_domestic_login_success_quick_dialog_title).setContentRes(R.string.lilith_sdk_domestic_login_success_quick_dialog_content).setChoiceListener((ChoiceDialog.ChoiceDialogListener)this.activity).setLeftButton(R.string.lilith_sdk_domestic_login_success_quick_dialog_left, this.activity).setRightButton(R.string.lilith_sdk_domestic_login_success_quick_dialog_right, this.activity));
        LoginSuccessActivity.getChoiceDialog(this.activity).setCloseEnabled(true);
        LoginSuccessActivity.getChoiceDialog(this.activity).initViews();
        LoginSuccessActivity.getChoiceDialog(this.activity).show();
    }

}
