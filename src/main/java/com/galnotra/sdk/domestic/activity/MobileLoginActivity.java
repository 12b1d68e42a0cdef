/*
 * Handles phone number plus verification-code entry in one of three modes taken from the intent:
 * login, bind or rebind. The screen closes at once unless the config switch for mobile login is
 * on. Confirm validates the phone, the code and the protocol checkbox, then sends login and rebind
 * through a newly created mobile login strategy and bind through AccountService.bindMobile. Each
 * mode registers its own result callback, together with the verify-code callback, only while
 * resumed. Other classes read the fields and set bindSucceeded through the static accessors, and a
 * rebind screen destroyed without bindSucceeded set broadcasts a failed type 4 result.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.BindCallback;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.DrawableHelper;
import com.galnotra.sdk.FormValidator;
import com.galnotra.sdk.HintTextDrawable;
import com.galnotra.sdk.AssociateCallback;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.LoginResultCallback;
import com.galnotra.sdk.MobileLoginAssociateCallback;
import com.galnotra.sdk.MobileLoginBindCallback;
import com.galnotra.sdk.MobileLoginCallback;
import com.galnotra.sdk.MobileLoginInputWatcher;
import com.galnotra.sdk.MobileLoginSubmitClickListener;
import com.galnotra.sdk.MobileLoginVerifyCallback;
import com.galnotra.sdk.SendCodeCallback;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.widget.DrawableEditText;
import com.galnotra.sdk.domestic.widget.ProtocolWidget;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginActivity extends CommonTitleActivity implements
        View.OnClickListener, View.OnTouchListener, BaseLoginStrategy.LoginListener,
        DrawableEditText.DrawableClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "MobileLoginActivity";

    /**
     * Intent extra keys and the values callers put under EXTRA_FROM, read in onCreate.
     */
    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    public static final String FROM_LOGIN_SUCCESS = "LoginSuccessActivity";
    public static final String FROM_TYPE_LOGIN_SUCCESS = "TypeLoginSuccessActivity";
    public static final String EXTRA_FROM = "from";

    /**
     * Mode values for EXTRA_ACTIVITY_TYPE; they choose the button text, the registered callback
     * and the confirm action.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;
    public static final int TYPE_REBIND = 3;

    /**
     * Stays TYPE_LOGIN when the extra is missing, and also when onCreate exits early.
     */
    private int activityType = TYPE_LOGIN;

    private DrawableEditText phoneInput;
    private VerifyWidget verifyWidget;
    private ProtocolWidget protocolWidget;
    private Button confirmButton;

    private LoadingDialog loadingDialog;

    /**
     * Replaced with a new strategy on every login or rebind confirm, so no state carries over
     * between attempts.
     */
    private BaseLoginStrategy loginStrategy;

    private ImageView logoView;

    /**
     * Read from EXTRA_FROM and only exposed through getFrom; it may be null when the caller sent
     * none.
     */
    private String from;

    private final ButtonClickListener clickListener = new ButtonClickListener(this);

    // lifecycle event on resume, pause
    private final LoginResultCallback loginCallback = new MobileLoginCallback(this,
            this);
    private final BindCallback bindCallback = new MobileLoginBindCallback(
            this);

    private final AssociateCallback accountBindCallback = new MobileLoginAssociateCallback(
            this);

    // callbacks of verifying code request
    private final SendCodeCallback verifyCallback = new MobileLoginVerifyCallback(this);

    // click listener to acquire verifying code button on the widget
    private final VerifyWidget.AcquireClickListener acquireCodeListener = new MobileLoginSubmitClickListener(this);

    /**
     * Reset in onCreate, set from outside through setBindSucceeded and read only in onDestroy to
     * decide on the failure broadcast.
     */
    private boolean bindSucceeded = false;

    public static LoadingDialog getLoadingDialog(MobileLoginActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Returns the value just set so callers can use it in an expression.
     */
    public static boolean setBindSucceeded(MobileLoginActivity activity, boolean succeeded) {
        activity.bindSucceeded = succeeded;
        return succeeded;
    }

    public static String getFrom(MobileLoginActivity activity) {
        return activity.from;
    }

    public static int getActivityType(MobileLoginActivity activity) {
        return activity.activityType;
    }

    public static DrawableEditText getPhoneInput(MobileLoginActivity activity) {
        return activity.phoneInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the switch off or absent, the screen finishes before the layout is set;
        // activityType is still TYPE_LOGIN, so onDestroy sends no rebind broadcast.
        if (!SdkRuntime.getInstance().getReadableConfigInfo()
                .getBoolean("lilith_sdk_switcher_login_mobile", false)) {
            finish();
            return;
        }

        setContentView(R.layout.lilith_sdk_domestic_activity_mobile_login);

        phoneInput = findViewById(R.id.phone_num);
        verifyWidget = findViewById(R.id.mobile_verify);
        protocolWidget = findViewById(R.id.widget_protocol);
        confirmButton = findViewById(R.id.btn_main);
        logoView = findViewById(R.id.common_logo);
        if (!SdkRuntime.getInstance().isShowLilith()) {
            if (null != logoView) {
                logoView.setImageResource(R.drawable.lilith_sdk_domestic_banana_logo_title);
            }
        }

        if (SdkRuntime.getInstance().isHideLogo()) {
            if (null != logoView) {
                logoView.setVisibility(View.INVISIBLE);
            }
        }
        // A hidden protocol widget is INVISIBLE, and onClick then treats the protocol as accepted.
        if (!SdkRuntime.getInstance().isShowProtocol()) {
            protocolWidget.setVisibility(View.INVISIBLE);
        }

        Window window = getWindow();
        if (null != window) {
            // set layout
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        // show hint text
        DrawableHelper.setRightDrawable(
                phoneInput,
                new HintTextDrawable(getString(
                        R.string.lilith_sdk_domestic_mobile_login_state_code),
                        getResources().getDimensionPixelSize(R.dimen.lilith_sdk_domestic_font_input),
                        getResources().getColor(R.color.lilith_sdk_font_content_black)));
        // The value 2 matches the case onDrawableClick handles, so a tap on that drawable clears
        // the field.
        phoneInput.setDirectionEnable(2);
        phoneInput.addTextChangedListener(new MobileLoginInputWatcher(this));

        Intent callingIntent = getIntent();
        if (null != callingIntent) {
            from = callingIntent.getStringExtra(EXTRA_FROM);
            // A missing extra gives TYPE_LOGIN; an unknown value leaves the layout's button text
            // and registers only the verify callback in onResume.
            activityType = callingIntent.getIntExtra(
                    EXTRA_ACTIVITY_TYPE, TYPE_LOGIN);
        }
        switch (activityType) {
            case TYPE_LOGIN:
                confirmButton.setText(R.string.lilith_sdk_domestic_mobile_login_btn_login);
                break;
            case TYPE_BIND:
            case TYPE_REBIND:
                confirmButton.setText(R.string.lilith_sdk_domestic_mobile_login_btn_bind);
                break;
        }
        confirmButton.setOnClickListener(clickListener);
        // Taps on the widget's acquire-code button go to a MobileLoginSubmitClickListener built
        // with this activity.
        verifyWidget.setOnAcquireButtonClickListener(acquireCodeListener);
        bindSucceeded = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The verify callback is registered in every mode and one mode-specific callback is added;
        // onPause removes the same pair, so the two methods must stay in step.
        registerHandler(verifyCallback, 0);
        switch (activityType) {
            case TYPE_LOGIN:
                registerHandler(loginCallback, 0);
                break;
            case TYPE_BIND:
                registerHandler(accountBindCallback, 0);
                break;
            case TYPE_REBIND:
                registerHandler(bindCallback, 0);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHandler(verifyCallback);
        switch (activityType) {
            case TYPE_LOGIN:
                unregisterHandler(loginCallback);
                break;
            case TYPE_BIND:
                unregisterHandler(accountBindCallback);
                break;
            case TYPE_REBIND:
                unregisterHandler(bindCallback);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rebind screen closed without bindSucceeded set reports failure with type 4 and success
        // false, e.g. when the user backs out before binding.
        if (activityType == TYPE_REBIND && !bindSucceeded) {
            Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
            intent.putExtra("type", 4);
            intent.putExtra("success", false);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) { // confirm button is clicked
            Editable phoneEditable = phoneInput.getText();
            Editable verifyCodeEditable = verifyWidget
                    .getVerifyCode();
            // Validation stops at the first failure: phone, then code, then protocol; each
            // validator is given this activity as context.
            boolean valid = FormValidator
                    .validatePhone(this,
                            phoneEditable);
            if (!valid) {
                return;
            }
            valid = FormValidator.validateVerifyCode(this,
                    verifyCodeEditable);
            if (!valid) {
                return;
            }
            // The checkbox is read only when the widget is visible; otherwise true is passed, so
            // hidden protocol terms never block a submit.
            boolean protocolChecked = true;
            if (protocolWidget.getVisibility() == View.VISIBLE) {
                protocolChecked = protocolWidget.getChecked();
            }
            valid = FormValidator.validateProtocol(this,
                    protocolChecked);
            if (!valid) {
                return;
            }
            // Login and rebind send the phone as "player_id" and the code as "pass"; bind sends
            // them directly instead.
            Map<String, String> params = new HashMap<>();
            switch (activityType) {
                case TYPE_REBIND:
                    loginStrategy = StrategyRegistry.createLoginStrategy(
                            this, LoginType.TYPE_MOBILE_LOGIN, this);
                    params.put(
                            "player_id",
                            phoneEditable.toString());
                    params.put(
                            "pass",
                            verifyCodeEditable.toString());
                    // If the registry returns no strategy, nothing happens and no dialog is shown.
                    if (null != loginStrategy) {
                        // An older dialog still showing is dismissed before being replaced, so at
                        // most one spinner stays tracked.
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(this).setMessage(
                                R.string.lilith_sdk_domestic_loading);
                        loadingDialog.show();
                        // Rebind calls startBind on the strategy, and results arrive through
                        // bindCallback, which is registered for TYPE_REBIND.
                        loginStrategy.setLoginInfo(params).startBind();
                    }
                    break;
                case TYPE_BIND:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(this).setMessage(
                            R.string.lilith_sdk_domestic_loading);
                    loadingDialog.show();
                    ((AccountService) SdkRuntime.getInstance()
                            .getHandler(5))
                            .bindMobile(phoneEditable.toString(),
                                    verifyCodeEditable.toString());
                    break;
                case TYPE_LOGIN:
                    loginStrategy = StrategyRegistry.createLoginStrategy(
                            this, LoginType.TYPE_MOBILE_LOGIN, this);
                    params.put(
                            "player_id",
                            phoneEditable.toString());
                    params.put(
                            "pass",
                            verifyCodeEditable.toString());
                    if (null != loginStrategy) {
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(this).setMessage(
                                R.string.lilith_sdk_domestic_loading);
                        loadingDialog.show();
                        // Login calls startLogin; only onLoginFailed in this class dismisses the
                        // dialog.
                        loginStrategy.setLoginInfo(params).startLogin();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrawableClick(View v, int which, Drawable drawable) {
        // Only drawable index 2 is handled and consumed; other indexes return false so normal
        // handling goes on.
        boolean consumed = false;
        switch (which) {
            case 2: // right drawable clears the input
                phoneInput.setText("");
                // After the field is cleared the cursor is reset to position 0.
                phoneInput.setSelection(0);
                consumed = true;
                break;
        }
        return consumed;
    }

    @Override
    public void onLoginSuccess(int action, Map<String, String> resultMap, BaseLoginStrategy strategy) {

    }

    @Override
    public void onLoginFailed(int errorCode, Map<String, String> resultMap, BaseLoginStrategy strategy) {
        // Dismisses the current loading dialog only if it exists and is showing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets touch events continue to the view's normal handling.
        return false;
    }

}
