/*
 * Handles the result of binding a third-party login on the bind screen. The login type parsed from
 * the request decides whether a toast is shown, and toasts are posted through runOnUiThread with
 * the helper runnables. Success broadcasts the stored user's uid, token and login type as a type 4
 * event with success true, then finishes the screen. Failure ends the bind through the screen's
 * finishBind.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.util.Log;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.activity.ThirdPartyBindActivity;

import java.util.Map;

import org.json.JSONObject;

public class ThirdPartyBindCallback extends BindCallback {

    final ThirdPartyBindActivity activity;

    public ThirdPartyBindCallback(ThirdPartyBindActivity activity) {
        this.activity = activity;
    }

    @Override // com.galnotra.sdk.BindCallback
    protected void onSuccess(int result, Map<String, String> request, JSONObject response) {
        Log.i("ThirdPartyBindActivity", "onBindObaserver onSuccess" + result);
        LoginType loginType = SdkConstants.HttpsConstants.parseLoginType(request);
        // Only these two login types get a success toast; other types proceed without one.
        if (loginType == LoginType.TYPE_WECHAT_LOGIN || loginType == LoginType.TYPE_QQ_LOGIN) {
            this.activity.runOnUiThread(new BindSuccessToastRunnable(this));
        }
        User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getUser();
        // Without a stored user nothing is broadcast and the screen stays open.
        if (user != null) {
            Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this.activity));
            intent.setPackage(this.activity.getPackageName());
            intent.putExtra("type", 4);
            intent.putExtra("success", true);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            this.activity.sendBroadcast(intent);
            this.activity.finish();
        }
    }

    @Override // com.galnotra.sdk.BindCallback
    protected void onFailure(int errCode, Map<String, String> request, JSONObject response) {
        Log.i("ThirdPartyBindActivity", "onBindObaserver failCode" + errCode);
        LoginType loginType = SdkConstants.HttpsConstants.parseLoginType(request);
        if (loginType == LoginType.TYPE_WECHAT_LOGIN || loginType == LoginType.TYPE_QQ_LOGIN) {
            // Code 114 gets the already-bound text; any other code is inserted as text into the
            // unknown-error string.
            String msg = errCode == 114 ? this.activity.getString(R.string.lilith_sdk_domestic_has_bind) : this.activity.getString(R.string.lilith_sdk_domestic_err_unknown, new Object[]{"" + errCode});
            this.activity.runOnUiThread(new BindFailToastRunnable(this, msg));
        }
        ThirdPartyBindActivity.finishBind(this.activity, true);
    }
}
