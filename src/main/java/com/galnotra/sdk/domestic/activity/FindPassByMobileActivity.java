/*
 * Collects a verification code and a new password, validates both and asks CodeVerifyHandler to
 * reset the password of the account named in the intent. onCreate finds the views and then calls
 * the overridable init, which attaches the listeners and chooses the verify and reset callbacks.
 * Those callbacks are registered only between onResume and onPause. getContactExtra and
 * getAssocType let a subclass change the contact shown in the notice and the type sent with the
 * reset. Static getters give helper classes the account, the password field and the loading
 * dialog.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.CodeVerifyHandler;
import com.galnotra.sdk.FindPassByMobileResetCallback;
import com.galnotra.sdk.FindPassByMobileVerifyCallback;
import com.galnotra.sdk.FindPassPasswordWatcher;
import com.galnotra.sdk.FindPassVerifyClickListener;
import com.galnotra.sdk.FormValidator;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkEventListener;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.domestic.widget.VerifyWidget;

/**
 * Resets a forgotten password with a code sent to the bound phone (extras account_name,
 * phone_num); RESULT_OK once the new password is set.
 */
public class FindPassByMobileActivity extends CommonTitleActivity implements View.OnClickListener {

    /**
     * Account name taken from the intent; it is null when the extra is absent.
     */
    private String account;
    private VerifyWidget verifyWidget;
    private EditText passwordInput;
    private Button confirmButton;
    private LoadingDialog progressDialog;
    private SdkEventListener verifyCallback;
    private SdkEventListener resetCallback;

    public static String getAccount(FindPassByMobileActivity activity) {
        return activity.account;
    }

    public static EditText getPasswordInput(FindPassByMobileActivity activity) {
        return activity.passwordInput;
    }

    public static LoadingDialog getProgressDialog(FindPassByMobileActivity activity) {
        return activity.progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_domestic_activity_find_pass);
        Intent intent = getIntent();
        account = intent.getStringExtra("account_name");
        verifyWidget = findViewById(R.id.mobile_verify);
        passwordInput = findViewById(R.id.pass_word);
        confirmButton = findViewById(R.id.btn_confirm);
        ((TextView) findViewById(R.id.forget_pass_notice)).setText(getString(
                R.string.lilith_sdk_domestic_find_pass_notice, intent.getStringExtra(getContactExtra())));
        // init runs after the views are found because it attaches listeners to them, and it must
        // set the callbacks before the first onResume registers them.
        init();
        confirmButton.setOnClickListener(new ButtonClickListener(this));
    }

    /**
     * Joins this screen's listeners; the e-mail screen joins its own.
     */
    protected void init() {
        verifyCallback = new FindPassByMobileVerifyCallback(this);
        resetCallback = new FindPassByMobileResetCallback(this);
        verifyWidget.setOnAcquireButtonClickListener(new FindPassVerifyClickListener(this));
        passwordInput.addTextChangedListener(new FindPassPasswordWatcher(this));
    }

    /**
     * Lets a subclass's init replace both callbacks; it must run before onResume, which registers
     * whatever these fields hold at that point.
     */
    protected void setCallbacks(SdkEventListener verifyCallback, SdkEventListener resetCallback) {
        this.verifyCallback = verifyCallback;
        this.resetCallback = resetCallback;
    }

    protected VerifyWidget getVerifyWidget() {
        return verifyWidget;
    }

    protected String getContactExtra() {
        return "phone_num";
    }

    /** The kind of contact the code went to: 0 phone, 1 e-mail. */
    protected int getAssocType() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks are registered here and removed again in onPause, so they are registered
        // only while this screen is in the foreground.
        registerHandler(verifyCallback, 0);
        registerHandler(resetCallback, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHandler(verifyCallback);
        unregisterHandler(resetCallback);
    }

    @Override
    public void onClick(View v) {
        if (v != confirmButton) {
            return;
        }
        String code = verifyWidget.getVerifyCode().toString();
        String password = passwordInput.getText().toString();
        // Checking stops at the first bad field, and the code is checked before the password.
        if (!FormValidator.validateVerifyCode(this, code) || !FormValidator.validatePassword(this, password)) {
            return;
        }
        // Closes a dialog left over from an earlier tap before the new one replaces the reference,
        // so no shown dialog is left without a handle.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
        progressDialog.show();
        // The password is sent as typed, with no digest, together with the account from the
        // intent.
        new CodeVerifyHandler().findPassReset(account, password, code, getAssocType());
    }
}
