/*
 * Completes an account-update request for the screen of the same name, through ArrayCallbackBase,
 * which receives the list of API ids. Success hides the loading view, broadcasts a type 15 event
 * to this package with the submitted name and account, and finishes the screen. Failure hides
 * loading through its own method and shows the error for the sub-API code.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.domestic.activity.UpdateAliAccountActivity;

import java.util.Map;

public class UpdateAliAccountCallback extends ArrayCallbackBase {

    final UpdateAliAccountActivity activity;

    public UpdateAliAccountCallback(UpdateAliAccountActivity activity, int[] apis) {
        super(apis);
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.ArrayCallbackBase
    protected void onSuccess(int httpApi, int subHttpApi, Map<String, String> request) {
        UpdateAliAccountActivity.hideLoading(this.activity);
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this.activity));
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("type", 15);
        // With a null request the broadcast still goes out, only without the name and account
        // extras.
        if (request != null) {
            intent.putExtra("name", request.get("name"));
            intent.putExtra("account", request.get("alipay_account"));
        }
        this.activity.sendBroadcast(intent);
        this.activity.finish();
    }

    @Override // com.galnotra.sdk.ArrayCallbackBase
    protected void onFailure(int httpApi, int subHttpApi, Map<String, String> request) {
        UpdateAliAccountActivity.hideLoadingOnFailure(this.activity);
        FormValidator.showLoginError(this.activity, subHttpApi);
    }
}
