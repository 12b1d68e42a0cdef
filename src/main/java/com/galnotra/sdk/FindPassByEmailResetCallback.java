/*
 * Reacts to the password-reset result for FindPassByEmailActivity and acts only on events of type
 * 4. Both outcomes first dismiss the activity's progress dialog if it is showing. On success it
 * shows a toast and, two seconds later on the main thread, runs FindPassByEmailFinishRunnable. On
 * failure it shows the login error for errCode under the Lilith login type.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.activity.FindPassByEmailActivity;

import java.util.Map;

public class FindPassByEmailResetCallback extends ResetPasswordCallback {

    final FindPassByEmailActivity activity;

    public FindPassByEmailResetCallback(FindPassByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int type, int errCode, Map<String, String> params) {
        if (type == 4) {
            // The null and isShowing checks let the dialog be absent or already closed without
            // causing an error.
            if (FindPassByEmailActivity.getProgressDialog(activity) != null && FindPassByEmailActivity.getProgressDialog(activity).isShowing()) {
                FindPassByEmailActivity.getProgressDialog(activity).dismiss();
            }
            ToastHelper.makeText(activity, R.string.lilith_sdk_domestic_notice_reset_pass_success, Toast.LENGTH_SHORT).show();

            (new Handler(Looper.getMainLooper())).postDelayed(new FindPassByEmailFinishRunnable(this), 2000L);
        }
    }

    @Override
    protected void onFail(int type, int errCode, Map<String, String> params) {
        if (type == 4) {
            if (FindPassByEmailActivity.getProgressDialog(activity) != null && FindPassByEmailActivity.getProgressDialog(activity).isShowing()) {
                FindPassByEmailActivity.getProgressDialog(activity).dismiss();
            }
            FormValidator.showLoginError(activity, errCode, LoginType.TYPE_LILITH_LOGIN);
        }

    }
}
