/*
 * Drives a form with a phone number and a verification code. The send button validates the number,
 * starts the shared countdown, shows a loading dialog and asks account handler 3 to send a code.
 * The submit button validates both fields and passes them to Callback.onSubmit. The button label
 * follows the CountdownManager timer through one-second tasks posted on the main thread. start and
 * stop register and remove the result listener that closes the dialog, and setAccount with a
 * locked account skips phone-format checks and sends through bindPhone.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PhoneVerifyView implements View.OnClickListener, View.OnFocusChangeListener{

    private static final String TAG = "SDKPhoneVerifyView";

    /**
     * Main-looper handler for the countdown tasks; stop clears all of its pending work at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    Activity activity;
    private int mode;
    private Callback callback;

    private EditText accountInput;
    private EditText passwordInput;
    private Button sendCodeButton;
    private Button submitButton;
    private TextView errorText;
    private LoadingDialog loadingDialog;

    /**
     * Set by stop, so a countdown step that runs afterwards returns without posting another.
     */
    private boolean countdownPaused = false;
    /**
     * True after setAccount disables editing; the number is then neither format-checked nor sent
     * as a login or associate request.
     */
    private boolean inputLocked = false;

    /**
     * A single listener instance is kept so that stop removes the same object that start added.
     */
    private final SendCodeCallback verifyListener = new PhoneVerifyListener(this);

    public PhoneVerifyView(Activity activity, Views views, int mode, Callback callback) {
        this.activity = activity;
        this.mode = mode;
        this.callback = callback;

        this.accountInput = views.accountInput;
        this.passwordInput = views.passwordInput;
        this.errorText = views.errorText;
        this.sendCodeButton = views.sendCodeButton;
        this.submitButton = views.submitButton;

        this.submitButton.setOnClickListener(new ClickListenerWrapper(this));
        this.sendCodeButton.setOnClickListener(new ClickListenerWrapper(this));

        errorText.setVisibility(View.GONE);
        accountInput.setOnFocusChangeListener(this);
        inputLocked = false;
    }

    /**
     * Pair with stop(): start registers the result listener and resumes the countdown label, and
     * stop pauses the label and unregisters the listener.
     */
    public void start() {
        countdownPaused = false;
        updateCountdown();
        SdkRuntime.getInstance().addListener(verifyListener, 0);
    }

    public void stop() {
        countdownPaused = true;
        handler.removeCallbacksAndMessages(null);
        SdkRuntime.getInstance().removeListener(verifyListener);
    }

    /**
     * Passing false for modifyFlag disables the field and locks it, so later sends call bindPhone
     * and skip the phone format checks.
     */
    public void setAccount(String account, boolean modifyFlag) {
        if (accountInput != null) {
            accountInput.setText(account);
            accountInput.setEnabled(modifyFlag);
            inputLocked = !modifyFlag;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            errorText.setVisibility(View.GONE);
            String playerId = accountInput.getText().toString();
            // Locked accounts skip the format check; otherwise an invalid number only shows the
            // inline error and nothing is sent.
            if (!inputLocked && !InputChecker.isValidPhone(playerId)) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }

            // Starts the shared timer before the request. About 100 ms later the label refresh
            // sees the new remaining time and begins the one-second chain.
            CountdownManager.getInstance().startCountdown();
            handler.postDelayed(new ResendDelayRunnable(this), 100);

            showLoading(activity.getString(R.string.lilith_sdk_domestic_loading));

            AccountAssocHandler loginHandler = ((AccountAssocHandler)SdkRuntime.getInstance().getHandler(3));

            if (inputLocked) {
                loginHandler.bindPhone(playerId);
            } else {
                // With an unlocked account, mode 0 sends an associate code and mode 2 a login
                // code; other modes make no request here.
                if (mode == 0) {
                    loginHandler.sendAssociateVerifyCode(playerId);
                } else if (mode == 2) {
                    loginHandler.sendLoginVerifyCode(playerId);
                }
            }
        } else if (v == submitButton) {
            String playerId = accountInput.getText().toString();
            // Failures here produce FormValidator toasts rather than the inline error text. The
            // code is checked even when the account is locked.
            if (!inputLocked && !FormValidator.validatePhone(activity, playerId)) {
                return;
            }
            String verifyCode = passwordInput.getText().toString();
            if (!FormValidator.validateVerifyCode(activity, verifyCode)) {
                return;
            }

            // The keys player_id and pass carry the number and the code, and the constructor's
            // mode is passed along with them.
            Map<String, String> params = new HashMap<>();
            params.put("player_id", playerId);
            params.put("pass", verifyCode);
            callback.onSubmit(mode, params);
        }
    }

    /**
     * Called by start and by posted tasks. Each call with time left posts the next one, so the
     * chain ends when the remaining time reaches zero or the view is paused.
     */
    final void updateCountdown() {
        if (countdownPaused) {
            return;
        }

        // Integer division truncates: 59,999 ms gives 59, and anything under 1,000 ms gives 0,
        // which re-enables the button.
        long rem = CountdownManager.getInstance().getRemainingMillis() / 1000;

        if (rem <= 0) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.lilith_sdk_sp_uiless_domestic_phone_action_btn_acquire_auth_code);
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(
                    activity.getString(R.string.lilith_sdk_sp_uiless_domestic_phone_action_btn_acquire_auth_code_disabled, String.valueOf(rem))
            );
            handler.postDelayed(new CountdownRunnable(this), 1000);
        }
    }

    /**
     * Dismisses any dialog that is showing before creating a new one, so loadingDialog tracks only
     * the latest.
     */
    private void showLoading(String hint) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(activity);
        if (!TextUtils.isEmpty(hint)) {
            loadingDialog.setLoadingText(hint);
        }
        loadingDialog.show();
    }

    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks the number when the field loses focus and shows or hides the inline error; locked
     * accounts are never checked.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String playerId = accountInput.getText().toString();
            if (!inputLocked) {
                if (!InputChecker.isValidPhone(playerId)) {
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the constructor's mode and a map holding the submitted number and code.
     */
    public interface Callback {

        void onSubmit(int type, Map<String, String> params);

    }

    /**
     * Carries the views the constructor wires up. All five must be non-null, since the constructor
     * or the handlers use each one.
     */
    public static class Views {

        public EditText accountInput;

        public EditText passwordInput;

        public TextView errorText;

        public Button sendCodeButton;

        public Button submitButton;

    }
}
