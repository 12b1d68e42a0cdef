/*
 * Handles a login result for the account-switch screen. Both branches first dismiss the screen's
 * loading dialog when it exists and is showing. Success opens LoginSuccessActivity. Failure may
 * show a short verification toast and may change the device status, depending on the error code.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.domestic.activity.LoginSuccessActivity;
import com.galnotra.sdk.domestic.activity.SwitchLoginActivity;

import java.util.Map;

import org.json.JSONObject;

public class SwitchLoginCallback extends LoginCallbackBase {

    final SwitchLoginActivity activity;

    public SwitchLoginCallback(SwitchLoginActivity activity, Activity callerActivity) {
        super(callerActivity);
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.LoginCallbackBase
    protected void onSuccess(int result, Map<String, String> request, JSONObject response) {
        if (SwitchLoginActivity.getLoadingDialog(this.activity) != null && SwitchLoginActivity.getLoadingDialog(this.activity).isShowing()) {
            SwitchLoginActivity.getLoadingDialog(this.activity).dismiss();
        }
        LoginSuccessActivity.start(this.activity);
    }

    @Override // com.galnotra.sdk.LoginCallbackBase
    protected void onFailure(int errCode, Map<String, String> request, JSONObject response) {
        if (SwitchLoginActivity.getLoadingDialog(this.activity) != null && SwitchLoginActivity.getLoadingDialog(this.activity).isShowing()) {
            SwitchLoginActivity.getLoadingDialog(this.activity).dismiss();
        }
        String msg = null;
        // Only codes 102 and 113 produce a message; any other code leaves msg null, so no toast is
        // shown.
        if (errCode == 102 || errCode == 113) {
            msg = this.activity.getString(R.string.lilith_sdk_domestic_err_verify_login);
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
        }
        // This check is independent of the toast, so code 161 updates the device status without
        // showing any message.
        if (errCode == 161) {
            DeviceUtils.setStatusToOddDevice(this.activity);
        }
    }
}
