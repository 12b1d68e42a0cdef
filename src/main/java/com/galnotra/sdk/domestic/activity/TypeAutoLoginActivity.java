/*
 * Runs an auto login through CommonAutoLoginActivity and reacts to its start, success and failure
 * hooks, each after calling the base version first. On start it shows a loading dialog. On success
 * it broadcasts the current user from UserStore as the login result and then calls close(). On
 * failure it opens TypeLoginActivity with the login type read from the launching intent and
 * finishes this one.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.LoadingDialog;

import java.util.Map;

public class TypeAutoLoginActivity extends CommonAutoLoginActivity {
    public static final String KEY_LOGIN_TYPE = "login_type";
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate from the login_type extra and stays null when that extra is absent. It
     * is used only when the auto login fails.
     */
    private LoginType loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_LOGIN_TYPE)) {
            loginType = (LoginType)intent.getSerializableExtra(KEY_LOGIN_TYPE);
        }
    }

    @Override
    protected void onLoginSuccess(Map<String, String> data) {
        super.onLoginSuccess(data);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        onAutoLoginSuccess(data);
    }

    @Override
    protected void onLoginFail(int err, Map<String, String> errData) {
        super.onLoginFail(err, errData);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        onAutoLoginFailure(err, errData);
    }

    @Override
    protected void onLoginStart(User user) {
        super.onLoginStart(user);
        // A dialog from an earlier start is dismissed before the new one is shown, so only one is
        // up at a time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this, true).setMessage(R.string.lilith_sdk_domestic_loading);
        loadingDialog.show();
    }

    /**
     * 自动登录成功的逻辑
     */
    private void onAutoLoginSuccess(Map<String, String> data) {
        sendLoginResultBroadcast();
    }

    /**
     * 自动登录失败的逻辑
     * 跳转到普通登陆Activity
     */
    private void onAutoLoginFailure(int err, Map<String, String> errData) {
        // With a null loginType, TypeLoginActivity reads a null type and reports failure with code
        // -1 straight away.
        Intent typeLoginIntent = new Intent(this, TypeLoginActivity.class);
        typeLoginIntent.putExtra(TypeLoginActivity.KEY_LOGIN_TYPE, loginType);
        startActivity(typeLoginIntent);
        finish();
    }

    /**
     * 发送登录结果广播
     */
    private void sendLoginResultBroadcast() {
        // If UserStore has no current user after a success, a failure result with TYPE_NONE and -1
        // is broadcast instead. The success intent carries uid, token and the user's login type
        // and is delivered only within this app's package.
        User loginUser = ((UserStore)SdkRuntime.getInstance().getManager(0)).getCurrentUser();
        if (loginUser == null) {
            Intent sdkIntent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
            sdkIntent.putExtra("type", 3);
            sdkIntent.putExtra("success", false);
            sdkIntent.putExtra(KEY_LOGIN_TYPE, LoginType.TYPE_NONE);
            sdkIntent.putExtra("", -1);
            sendBroadcast(sdkIntent);
        } else {
            Intent sdkIntent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
            sdkIntent.putExtra("type", 3);
            sdkIntent.putExtra("uid", loginUser.getAppUid());
            sdkIntent.putExtra("token", loginUser.getAppToken());
            sdkIntent.putExtra(KEY_LOGIN_TYPE, loginUser.getLoginType());
            sdkIntent.setPackage(getPackageName());
            sendBroadcast(sdkIntent);
        }

        // close() runs after either broadcast.
        close();
    }
}
