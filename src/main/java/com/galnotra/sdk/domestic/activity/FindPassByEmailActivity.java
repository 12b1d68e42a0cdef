/*
 * Reuses the phone reset screen for e-mail by swapping in e-mail callbacks and listeners, naming
 * the e-mail extra for the notice and sending contact type 1 with the reset.
 */
package com.galnotra.sdk.domestic.activity;

import android.widget.EditText;

import com.galnotra.sdk.FindPassByEmailPasswordWatcher;
import com.galnotra.sdk.FindPassByEmailResetCallback;
import com.galnotra.sdk.FindPassByEmailVerifyCallback;
import com.galnotra.sdk.FindPassByEmailVerifyListener;
import com.galnotra.sdk.LoadingDialog;

/**
 * Resets a forgotten password with a code sent to the bound e-mail address (extras account_name,
 * email_addr); RESULT_OK once the new password is set.
 */
public class FindPassByEmailActivity extends FindPassByMobileActivity {

    public static String getPlayerId(FindPassByEmailActivity activity) {
        return getAccount(activity);
    }

    public static EditText getPasswordEdit(FindPassByEmailActivity activity) {
        return getPasswordInput(activity);
    }

    /**
     * The call is qualified with the parent class because an unqualified call with this argument
     * type would pick this overload again and recurse forever.
     */
    public static LoadingDialog getProgressDialog(FindPassByEmailActivity activity) {
        return FindPassByMobileActivity.getProgressDialog(activity);
    }

    @Override
    protected void init() {
        // super.init is not called, so only these e-mail listeners are attached; setCallbacks
        // fills the fields that onResume later registers.
        setCallbacks(new FindPassByEmailVerifyCallback(this), new FindPassByEmailResetCallback(this));
        getVerifyWidget().setOnAcquireButtonClickListener(new FindPassByEmailVerifyListener(this));
        getPasswordEdit(this).addTextChangedListener(new FindPassByEmailPasswordWatcher(this));
    }

    @Override
    protected String getContactExtra() {
        return "email_addr";
    }

    @Override
    protected int getAssocType() {
        return 1;
    }
}
