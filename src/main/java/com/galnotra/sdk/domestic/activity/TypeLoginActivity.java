/*
 * Runs one login of the type named in the login_type extra from a zero-size, non-focusable window,
 * then reports the outcome to the game as an SDK broadcast. onCreate builds the strategy,
 * registers TypeLoginCallback and starts the login. Failures reach handleLoginFailure either
 * directly from onCreate or through onFail, and it then finishes. The static dispatch methods let
 * outside code reach handleLoginSuccess and handleLoginFailure. Success reads the current user
 * from UserStore to fill the broadcast and then calls close().
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.LoginResultCallback;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.TypeLoginCallback;
import com.galnotra.sdk.FormValidator;

import java.util.Map;

@NotifyLifeCycle
public class TypeLoginActivity extends BaseActivity implements BaseLoginStrategy.LoginListener {
    private static final String TAG = "TypeLoginActivity";

    public static final String KEY_LOGIN_TYPE = "login_type";
    private BaseLoginStrategy loginStrategy;
    private LoadingDialog loadingDialog;
    private final LoginResultCallback loginCallback = new TypeLoginCallback(this);

    public static LoadingDialog getLoadingDialog(TypeLoginActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Static entry points that let code outside this class reach the private handlers.
     */
    public static void dispatchLoginFailure(TypeLoginActivity activity, int errCode, Map errData) {
        activity.handleLoginFailure(errCode, errData);
    }

    public static void dispatchLoginSuccess(TypeLoginActivity activity, Map data) {
        activity.handleLoginSuccess(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentWindow(true);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra and a null value both give a null type.
        LoginType type = (intent == null || !intent.hasExtra(KEY_LOGIN_TYPE))
                ? null : (LoginType)intent.getSerializableExtra(KEY_LOGIN_TYPE);
        if (type == null) {
            handleLoginFailure(-1, null);
        }else {
            // A disabled type leaves loginStrategy null, so it fails with code -1 in the same way
            // as a missing type.
            if (StrategyRegistry.isLoginTypeEnabled(type)) {
                loginStrategy = StrategyRegistry.createLoginStrategy(this, type, this);
            }
            if (loginStrategy == null) {
                handleLoginFailure(-1, null);
            }else {
                // The callback is registered before startLogin so that results arriving during the
                // login are caught. It stays registered while the activity is paused and is only
                // removed in onDestroy.
                registerEventHandler(loginCallback, 0);
                loginStrategy.startLogin();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = new LoadingDialog(this, false).setMessage(R.string.lilith_sdk_domestic_loading);
                loadingDialog.show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventHandler(loginCallback);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // The window has zero size. NOT_TOUCH_MODAL lets touches outside it reach the windows
            // behind, and NOT_FOCUSABLE keeps key input away from it, so the screen stays usable
            // while the login runs.
            window.setLayout(0, 0);// 设置窗口尺寸
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handleLoginFailure(code, data);
    }

    @Override
    public void onSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {

    }

    /**
     * 第三方登录成功
     */
    private void handleLoginSuccess(Map<String, String> data) {
        LogUtils.d(TAG, "Login success...");
        sendLoginResultBroadcast();
    }

    /**
     * 登录失败
     */
    private void handleLoginFailure(int errCode, Map<String, String> errData) {
        LogUtils.d(TAG, "Login failed, errCode = " + errCode);
        // The error is shown with the application context, which stays valid after this activity
        // finishes below.
        FormValidator.showLoginError(getApplicationContext(), errCode, null);
        //发送广播给游戏,告知登录失败
        Intent sdkIntent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
        sdkIntent.putExtra("type", 3);
        sdkIntent.putExtra("success", false);
        // loginStrategy is null when the type was missing or disabled, and this extra is then null
        // too.
        sdkIntent.putExtra(KEY_LOGIN_TYPE, (loginStrategy != null) ? loginStrategy.getType() : null);
        sdkIntent.putExtra("", errCode);
        sendBroadcast(sdkIntent);

        // Every failure path ends here by finishing the activity.
        finish();
    }

    private void sendLoginResultBroadcast() {
        // A success with no current user in UserStore is still reported as a failure, with
        // TYPE_NONE and -1. Otherwise uid, token and the user's login type are sent, delivered
        // only within this app's package.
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
        close();
    }
}
