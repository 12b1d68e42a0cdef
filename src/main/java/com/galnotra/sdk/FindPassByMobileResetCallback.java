/*
 * Reacts to the password-reset result for FindPassByMobileActivity and acts only on events of type
 * 4. Both outcomes first dismiss the progress dialog if it exists and is showing. On success it
 * shows a toast and posts FindPassByMobileFinishRunnable to the main looper with a 2000 ms delay.
 * On failure it logs errCode and shows the matching login error.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.domestic.activity.FindPassByMobileActivity;

import java.util.Map;

public class FindPassByMobileResetCallback extends ResetPasswordCallback {

    final FindPassByMobileActivity activity;

    public FindPassByMobileResetCallback(FindPassByMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int type, int errCode, Map<String, String> params) {
        if (type == 4) {
            if (FindPassByMobileActivity.getProgressDialog(activity) != null && FindPassByMobileActivity.getProgressDialog(activity).isShowing()) {
                FindPassByMobileActivity.getProgressDialog(activity).dismiss();
            }
            ToastHelper.makeText(activity, R.string.lilith_sdk_domestic_notice_reset_pass_success, Toast.LENGTH_SHORT).show();
            (new Handler(Looper.getMainLooper())).postDelayed(new FindPassByMobileFinishRunnable(this), 2000L);
        }
    }

    @Override
    protected void onFail(int type, int errCode, Map<String, String> params) {
        if (type == 4) {
            if (FindPassByMobileActivity.getProgressDialog(activity) != null && FindPassByMobileActivity.getProgressDialog(activity).isShowing()) {
                FindPassByMobileActivity.getProgressDialog(activity).dismiss();
            }
            LogUtils.d("FindPassByMobileActivity", "reset pass failed, errcode = " + errCode);
            // Unlike the email variant, no login type is passed here.
            FormValidator.showLoginError(activity, errCode);
        }
    }
}
