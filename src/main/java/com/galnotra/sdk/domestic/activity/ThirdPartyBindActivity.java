/*
 * Starts a WeChat or QQ account bind chosen by the activity_type extra, showing a loading dialog
 * while the strategy from StrategyRegistry runs startBind. This activity is the strategy's
 * listener: onFail hides the dialog, broadcasts a failed bind result and finishes, while onSuccess
 * only hides the dialog. ThirdPartyBindCallback is registered as an event handler between onResume
 * and onPause. finishBind lets outside code send the same failure broadcast, with or without
 * finishing.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.BindCallback;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.ThirdPartyBindCallback;

import java.util.Map;

@NotifyLifeCycle
public class ThirdPartyBindActivity extends BaseActivity implements BaseLoginStrategy.LoginListener {
    public final String logTag  = "ThirdPartyBindActivity";

    private BaseLoginStrategy loginStrategy;
    private LoadingDialog loadingDialog;
    public static final String ACTIVITY_TYPE_KEY = "activity_type";
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_QQ = 2;
    /**
     * Defaults to QQ, which is also the value used when the extra is missing.
     */
    private int activityType = TYPE_QQ;
    private final BindCallback loginCallback = new ThirdPartyBindCallback(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            activityType = intent.getIntExtra(ACTIVITY_TYPE_KEY, TYPE_QQ);
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

        // Only TYPE_WECHAT and TYPE_QQ start anything. Any other value, such as 3, leaves the
        // activity open with no dialog and no bind.
        switch (activityType) {
            case TYPE_WECHAT:
                this.loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
                this.loadingDialog.show();
                this.loginStrategy = StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_WECHAT_LOGIN, this);
                // A missing strategy is treated as a failure with code -1: the dialog just shown
                // is dismissed, the failed result is broadcast and the activity finishes.
                if (this.loginStrategy != null) {
                    this.loginStrategy.startBind();
                } else {
                    onFail(-1, null, null);
                }
                break;
            case TYPE_QQ:
                this.loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
                this.loadingDialog.show();
                this.loginStrategy = StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_QQ_LOGIN, this);
                if (this.loginStrategy != null) {
                    this.loginStrategy.startBind();
                } else {
                    onFail(-1, null, null);
                }
                break;
        }


    }

    /**
     * Static entry point for code outside this class. With isFinish false it sends the broadcast
     * but keeps the activity open.
     */
    public static void finishBind(ThirdPartyBindActivity activity, boolean isFinish) {
        activity.sendBindResult(isFinish);
    }

    // 广播绑定失败结果
    private void sendBindResult(boolean isFinish) {
        // Sent on the SDK action with only type and success extras, and success is always false;
        // no uid or token is attached.
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
        intent.putExtra("type", 4);
        intent.putExtra("success", false);

        sendBroadcast(intent);
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterEventHandler(loginCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "onResume");
        // The callback receives events only while this activity is resumed.
        registerEventHandler(loginCallback, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy");
        unregisterEventHandler(loginCallback);

    }

    @Override
    public void onSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {
        Log.i(logTag, "onSuccess");
        // Success only hides the dialog; the activity is not finished here.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {
        Log.i(logTag, "onFail");
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        sendBindResult(true);
    }
}
