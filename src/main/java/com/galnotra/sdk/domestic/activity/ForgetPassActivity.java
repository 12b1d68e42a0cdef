/*
 * Collects an account name for password recovery, checks it with FormValidator, shows a loading
 * dialog and asks the AccountService registered as handler 5 to query what the account is bound
 * to. The static accessors give other classes, such as the callback and text watcher built with
 * this activity, the input field, the loading dialog and the two navigation paths. From there the
 * flow opens the find-by-mobile or find-by-email screen for a result. The associate callback is
 * registered only while the activity is resumed, and a RESULT_OK from either child screen closes
 * this screen as well.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.AssociateCallback;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.FormValidator;
import com.galnotra.sdk.ForgetPassAccountWatcher;
import com.galnotra.sdk.ForgetPassAssociateCallback;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.activity.CommonTitleActivity;

public class ForgetPassActivity extends CommonTitleActivity implements View.OnClickListener {
    private static final String TAG = "ForgetPassActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult accepts either one and
     * treats both the same way.
     */
    private static final int REQUEST_FIND_BY_MOBILE = 1;
    private static final int REQUEST_FIND_BY_EMAIL = 2;

    private ImageView logoView;
    private EditText accountInput;
    private Button confirmButton;

    private TextView noticeView;

    private LoadingDialog loadingDialog;

    /**
     * Holds the name passed in through the "account_name" extra, then the latest text read on
     * confirm; both open methods forward it to the child screen under the same extra key.
     */
    private String accountName;

    private final ButtonClickListener clickListener = new ButtonClickListener(this);

    // lifecycle event on resume, pause
    private final AssociateCallback lifecycleCallback =
            new ForgetPassAssociateCallback(this);

    /**
     * Static accessors expose private state and navigation to classes outside this activity; each
     * one simply delegates to the given instance.
     */
    public static LoadingDialog getLoadingDialog(ForgetPassActivity activity) {
        return activity.loadingDialog;
    }

    public static void startFindByEmail(ForgetPassActivity activity, String email) {
        activity.openFindByEmail(email);
    }

    /**
     * An empty phone number makes the call a no-op, and the email is forwarded only when it is
     * non-empty.
     */
    public static void startFindByMobile(ForgetPassActivity activity, String phoneNum, String email) {
        activity.openFindByMobile(phoneNum, email);
    }

    public static EditText getAccountInput(ForgetPassActivity activity) {
        return activity.accountInput;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_domestic_activity_forget_pass);
        accountInput = findViewById(R.id.player_id);
        confirmButton = findViewById(R.id.btn_confirm);
        noticeView = findViewById(R.id.forget_pass_notice);
        logoView = findViewById(R.id.common_logo);
        // When the runtime says not to show the default branding, the logo is swapped; the null
        // check covers layouts without a common_logo view.
        if (!SdkRuntime.getInstance().isShowLilith()) {
            if (null != logoView) {
                logoView.setImageResource(R.drawable.lilith_sdk_domestic_banana_logo_title);
            }
        }
        accountInput.addTextChangedListener(new ForgetPassAccountWatcher(this));
        // The notice string is a format resource filled with the configured phone number string.
        noticeView.setText(getString(R.string.lilith_sdk_domestic_forget_pass_phone_notice,
                getString(R.string.lilith_sdk_domestic_config_phone_num)));
        confirmButton.setOnClickListener(clickListener);
        Intent intent = getIntent();
        if (null != intent) {
            // Prefills the input when a caller supplied a non-empty name and puts the cursor at
            // its end, e.g. "abc" gives selection 3.
            accountName = intent.getStringExtra("account_name");
            if (!TextUtils.isEmpty(accountName)) {
                accountInput.setText(accountName);
                accountInput.setSelection(accountName.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) { // confirm button clicked
            Editable editable = accountInput.getText();
            // A null Editable means there is nothing to read, so the click is ignored.
            if (null == editable) {
                return;
            }
            // The name is stored before validation, so even rejected text replaces the earlier
            // value.
            accountName = editable.toString();
            boolean valid = FormValidator.validatePlayerId(this, accountName);
            if (!valid) {
                return;
            }
            // Any dialog still showing from an earlier click is dismissed before a new one
            // replaces the field, so two spinners never stack and the old one is not lost while
            // visible.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Nothing in this file dismisses this dialog after the query; getLoadingDialog is the
            // only way other code can reach it.
            loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
            loadingDialog.show();
            ((AccountService) SdkRuntime.getInstance().getHandler(5))
                    .queryBoundInfo(accountName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens in onResume and removal in onPause, so the callback is registered
        // only while the screen is in front.
        registerHandler(lifecycleCallback, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHandler(lifecycleCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as the user backing out, keeps this screen open so
        // another account can be tried.
        if (requestCode == REQUEST_FIND_BY_MOBILE || requestCode == REQUEST_FIND_BY_EMAIL) {
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
    }

    /**
     * Passes the queried phone and optional email to FindPassByMobileActivity along with the
     * current account name.
     */
    private void openFindByMobile(String phoneNum, String email) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        Intent intent = new Intent(this, FindPassByMobileActivity.class);
        intent.putExtra("account_name", accountName);
        intent.putExtra("phone_num", phoneNum);
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("email", email);
        }
        startActivityForResult(intent, REQUEST_FIND_BY_MOBILE);
    }

    /**
     * An empty email makes this a no-op; otherwise the address goes to FindPassByEmailActivity
     * under "email_addr".
     */
    private void openFindByEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        Intent intent = new Intent(this, FindPassByEmailActivity.class);
        intent.putExtra("account_name", accountName);
        intent.putExtra("email_addr", email);
        startActivityForResult(intent, REQUEST_FIND_BY_EMAIL);
    }
}
