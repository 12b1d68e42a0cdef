/*
 * Presents the login choices and builds one button for each login type that StrategyRegistry
 * reports as enabled, in a fixed order: quick, mobile, Lilith account, WeChat, then QQ. Quick,
 * WeChat and QQ buttons come from login strategies, which are stored in strategyMap by type and
 * given strategyListener as their click listener. The mobile and Lilith buttons are plain
 * LoginButtons handled in onClick, which start MobileLoginActivity or RegisterActivity in login
 * mode. The window is sized to its content and centred, and the logo and protocol widget follow
 * SdkRuntime flags. The lifecycle callback is registered only while resumed, and a failed login
 * dismisses whatever loading dialog other classes installed through setLoadingDialog.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnotra.sdk.R;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.LoadingLoginCallback;
import com.galnotra.sdk.LoadingLoginClickListener;
import com.galnotra.sdk.LoginResultCallback;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.widget.LoginButton;
import com.galnotra.sdk.domestic.widget.ProtocolWidget;

import java.util.HashMap;
import java.util.Map;

@NotifyLifeCycle
public class LoadingActivity extends CommonTitleActivity
        implements View.OnClickListener, BaseLoginStrategy.LoginListener {
    @SuppressWarnings("unused")
    private static final String TAG = "LoadingActivity";

    private LinearLayout loginButtonGroup;
    private ProtocolWidget protocolWidget;

    private View mobileLoginButton;
    private View lilithLoginButton;

    private LoadingDialog loadingDialog;

    private ImageView logoView;

    private final ButtonClickListener clickListener = new ButtonClickListener(this);

    /**
     * Filled only by addLoginButton and cleared before each rebuild, so it holds exactly the
     * strategies whose buttons were created in the last initViews.
     */
    private final Map<LoginType, BaseLoginStrategy> strategyMap = new HashMap<LoginType, BaseLoginStrategy>();
    /**
     * Passed to every strategy button as its external click listener; the mobile and Lilith
     * buttons use clickListener instead.
     */
    private final BaseLoginStrategy.LoginStrategyCallback strategyListener = new LoadingLoginClickListener(this);

    // lifecycle event on resume, pause
    private final LoginResultCallback lifecycleCallback = new LoadingLoginCallback(
            this, this);

    public static ProtocolWidget getProtocolWidget(LoadingActivity activity) {
        return activity.protocolWidget;
    }

    /**
     * Lets other classes install the dialog that onLoginFailed will dismiss; the same dialog is
     * returned so calls can be chained.
     */
    public static LoadingDialog setLoadingDialog(LoadingActivity activity, LoadingDialog dialog) {
        activity.loadingDialog = dialog;
        return dialog;
    }

    public static LoadingDialog getLoadingDialog(LoadingActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Empty override, so the base class's default back handling does nothing on this screen.
     */
    @Override
    protected void onBackPressedDefault() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHandler(lifecycleCallback, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHandler(lifecycleCallback);
    }

    /**
     * Sets up the layout and the login buttons.
     */
    private void initViews() {
        setContentView(R.layout.lilith_sdk_domestic_activity_loading);
        loginButtonGroup = findViewById(R.id.login_btn_group);
        protocolWidget = findViewById(R.id.widget_protocol);
        logoView = findViewById(R.id.common_logo);
        if (!SdkRuntime.getInstance().isShowLilith()) {
            if (null != logoView) {
                logoView.setImageResource(R.drawable.lilith_sdk_domestic_banana_logo_title);
            }
        }
        // Hiding uses INVISIBLE rather than GONE, so the logo still takes up its space in the
        // layout.
        if (SdkRuntime.getInstance().isHideLogo()) {
            if (null != logoView) {
                logoView.setVisibility(View.INVISIBLE);
            }
        }
        if (!SdkRuntime.getInstance().isShowProtocol()) {
            protocolWidget.setVisibility(View.INVISIBLE);
        }

        Window window = getWindow();
        if (null != window) {
            // set layout
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        // Only when both the protocol widget and the logo are hidden is the button group
        // re-centred; the new params replace whatever the layout file set for the group.
        if (!SdkRuntime.getInstance().isShowProtocol() && SdkRuntime.getInstance().isHideLogo()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loginButtonGroup.setLayoutParams(layoutParams);
        }

        // The title bar's left and right buttons are hidden on this screen.
        setRightButtonVisibility(View.GONE);
        setLeftButtonVisibility(View.GONE);
        // Clearing both the views and the map first keeps buttons and stored strategies matched to
        // the checks below, so a second call never duplicates them.
        loginButtonGroup.removeAllViews();
        strategyMap.clear();
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_QUICK_LOGIN)) {
            addLoginButton(StrategyRegistry.createLoginStrategy(this,
                    LoginType.TYPE_QUICK_LOGIN, this), loginButtonGroup, null,
                    strategyListener);
        }
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_MOBILE_LOGIN)) {
            // The mobile button is built directly rather than from a strategy; the field keeps the
            // reference so onClick can recognise it by identity.
            mobileLoginButton = new LoginButton(this).setIcon(
                    getResources().getDrawable(R.drawable.lilith_sdk_domestic_mobile_login_icon1))
                    .setLabel(getResources().getString(R.string.lilith_sdk_domestic_mobile_login));
            mobileLoginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mobileLoginButton.setOnClickListener(clickListener);
            loginButtonGroup.addView(mobileLoginButton);
        }
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_LILITH_LOGIN)) {
            // Same pattern as the mobile button; if the type is disabled the field stays null and
            // onClick never matches it.
            lilithLoginButton = new LoginButton(this).setIcon(
                    getResources().getDrawable(R.drawable.lilith_sdk_domestic_lilith_login_icon1))
                    .setLabel(getResources().getString(R.string.lilith_sdk_domestic_lilith_login));
            lilithLoginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lilithLoginButton.setOnClickListener(clickListener);
            loginButtonGroup.addView(lilithLoginButton);
        }
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_WECHAT_LOGIN)) {
            addLoginButton(StrategyRegistry.createLoginStrategy(this,
                    LoginType.TYPE_WECHAT_LOGIN, this), loginButtonGroup, null,
                    strategyListener);
        }
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_QQ_LOGIN)) {
            addLoginButton(StrategyRegistry.createLoginStrategy(this,
                    LoginType.TYPE_QQ_LOGIN, this), loginButtonGroup, null,
                    strategyListener);
        }
    }

    /**
     * A null strategy or group is ignored; otherwise the strategy is recorded by its type even if
     * it returns no button view, and a button is added only when one is returned.
     */
    private void addLoginButton(BaseLoginStrategy loginStrategy,
                                ViewGroup buttonGroup, Map<String, String> baseParams, BaseLoginStrategy.LoginStrategyCallback listener) {
        if (null == loginStrategy || null == buttonGroup) {
            return;
        }
        strategyMap.put(loginStrategy.getType(), loginStrategy);
        // Every caller here passes null baseParams, so strategies receive no preset login info
        // from this screen.
        View loginButton = loginStrategy.setLoginInfo(baseParams)
                .setExternalClickListener(listener).createLoginButton();
        if (loginButton != null) {
            buttonGroup.addView(loginButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference; the Lilith button opens RegisterActivity in TYPE_LOGIN
        // mode.
        if (v == lilithLoginButton) { // login by my lilith account
            Intent intent = new Intent(LoadingActivity.this,
                    RegisterActivity.class);
            // LoginSuccessActivity passes TYPE_BIND for the same extra.
            intent.putExtra(RegisterActivity.EXTRA_ACTIVITY_TYPE, RegisterActivity.TYPE_LOGIN);
            startActivity(intent);
        } else if (v == mobileLoginButton) { // login by mobile
            // Opens MobileLoginActivity with TYPE_LOGIN, which sets its button text and registers
            // its login callback.
            Intent intent = new Intent(LoadingActivity.this,
                    MobileLoginActivity.class);
            intent.putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE,
                    MobileLoginActivity.TYPE_LOGIN);
            startActivity(intent);
        }
    }

    @Override
    public void onLoginSuccess(int action, Map<String, String> resultMap, BaseLoginStrategy strategy) {
        // A null map or one without "type" leads to no action; otherwise the value is parsed with
        // Integer.parseInt, which throws NumberFormatException for non-numeric text.
        if (null != resultMap) {
            if (!resultMap.containsKey("type")) {
                return;
            }
            @SuppressWarnings("unused") int type = Integer.parseInt(resultMap
                    .get("type"));
        }
    }

    @Override
    public void onLoginFailed(int errorCode, Map<String, String> resultMap, BaseLoginStrategy strategy) {
        // Dismisses only a dialog that exists and is showing, so a failure reported before any
        // dialog was set does nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
