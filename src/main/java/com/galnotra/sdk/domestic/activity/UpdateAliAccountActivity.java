/*
 * Reads a real name and an account, validates them and asks AlipayBindHandler to bind them to the
 * current user, showing a loading dialog meanwhile. The callback is registered once in onCreate.
 * The static helpers close the dialog for code outside the class, and the failure one does exactly
 * what the plain one does.
 */
package com.galnotra.sdk.domestic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnotra.sdk.AlipayBindHandler;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.FormValidator;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.R;
import com.galnotra.sdk.UpdateAliAccountCallback;
import com.galnotra.sdk.base.activity.CommonTitleActivity;

/**
 * Sets the Alipay account (real name and account) of the current user; broadcast 15 when saved.
 */
public class UpdateAliAccountActivity extends CommonTitleActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText accountInput;
    private Button confirmButton;
    private LoadingDialog loadingDialog;
    private final UpdateAliAccountCallback callback = new UpdateAliAccountCallback(this, new int[]{301});

    public static void hideLoading(UpdateAliAccountActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    public static void hideLoadingOnFailure(UpdateAliAccountActivity activity) {
        hideLoading(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_domestic_activity_update_ali);
        nameInput = findViewById(R.id.ali_real_name);
        accountInput = findViewById(R.id.ali_account);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new ButtonClickListener(this));
        registerHandler(callback, 0);
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        String account = accountInput.getText().toString();
        // The view check comes first, so a tap on any other view returns before validation; a bad
        // real name stops the check before the account is validated.
        if (v != confirmButton || !FormValidator.validateRealName(this, name)
                || !FormValidator.validateAliAccount(this, account)) {
            return;
        }
        // Closes a dialog from an earlier tap before its reference is replaced by the new one.
        hideLoading(this);
        loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
        loadingDialog.show();
        // Both values are sent as typed, with no trimming.
        new AlipayBindHandler().bindAlipay(name, account);
    }
}
