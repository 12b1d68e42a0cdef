/*
 * Passes a login result to TypeLoginActivity after closing its loading dialog if it exists and is
 * showing. Success and failure both pass the original request map, and failure also passes the
 * error code. The JSON response is not forwarded.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.domestic.activity.TypeLoginActivity;

import java.util.Map;

import org.json.JSONObject;

public class TypeLoginCallback extends LoginResultCallback {

    final TypeLoginActivity activity;

    public TypeLoginCallback(TypeLoginActivity activity) {
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.LoginResultCallback
    protected void onSuccess(int result, Map<String, String> request, JSONObject response) {
        if (TypeLoginActivity.getLoadingDialog(this.activity) != null && TypeLoginActivity.getLoadingDialog(this.activity).isShowing()) {
            TypeLoginActivity.getLoadingDialog(this.activity).dismiss();
        }
        // The dialog is dismissed before dispatch, so it is already gone when the activity handles
        // the outcome.
        TypeLoginActivity.dispatchLoginSuccess(this.activity, request);
    }

    @Override // com.galnotra.sdk.LoginResultCallback
    protected void onFailure(int errCode, Map<String, String> request, JSONObject response) {
        if (TypeLoginActivity.getLoadingDialog(this.activity) != null && TypeLoginActivity.getLoadingDialog(this.activity).isShowing()) {
            TypeLoginActivity.getLoadingDialog(this.activity).dismiss();
        }
        TypeLoginActivity.dispatchLoginFailure(this.activity, errCode, request);
    }
}
