/*
 * Shows a welcome toast after a login, then broadcasts a login result of type 3 and finishes.
 * onCreate reads the current user from manager 0: with no user, the failure result goes out at
 * once; otherwise the toast is shown and its own posted runnables drive the next steps. handleUser
 * sends the result from whichever path ends the flow: a choice-dialog button, a cancel, or helper
 * classes through the static accessors. While the toast is still showing, finish is put off by a
 * wait thread, and onWaitComplete is how the activity really finishes.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galnotra.sdk.BaseDialog;
import com.galnotra.sdk.ChoiceDialog;
import com.galnotra.sdk.LoginSuccessDialogDismissRunnable;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.TypeLoginSuccessDialogShowListener;
import com.galnotra.sdk.TypeLoginSuccessNotifyRunnable;
import com.galnotra.sdk.TypeLoginSuccessWaitThread;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * Shown after a typed login: the welcome toast for 3 s, a one-time offer to bind a phone for quick
 * login users, then the login result broadcast (type 3).
 */
public class TypeLoginSuccessActivity extends BaseActivity implements
        DialogInterface.OnCancelListener, ChoiceDialog.ChoiceDialogListener {

    private LoginSuccessDialog welcomeDialog;
    private ChoiceDialog choiceDialog;
    private final Object lock = new Object();
    private User user;

    public static User getUser(TypeLoginSuccessActivity activity) {
        return activity.user;
    }

    public static Object getLock(TypeLoginSuccessActivity activity) {
        return activity.lock;
    }

    public static LoginSuccessDialog getWelcomeDialog(TypeLoginSuccessActivity activity) {
        return activity.welcomeDialog;
    }

    public static ChoiceDialog getChoiceDialog(TypeLoginSuccessActivity activity) {
        return activity.choiceDialog;
    }

    public static ChoiceDialog setChoiceDialog(TypeLoginSuccessActivity activity, ChoiceDialog dialog) {
        activity.choiceDialog = dialog;
        return dialog;
    }

    public static void handleUser(TypeLoginSuccessActivity activity, User user) {
        activity.handleUser(user);
    }

    /**
     * Ends the activity for real, skipping the overridden finish that would start another wait.
     */
    public static void onWaitComplete(TypeLoginSuccessActivity activity) {
        activity.superFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
        // With no user, the failure result is sent and no toast is created, so welcomeDialog stays
        // null for finish and onDestroy.
        if (user == null) {
            handleUser(null);
            return;
        }
        welcomeDialog = new LoginSuccessDialog(this);
        welcomeDialog.setOnShowListener(new TypeLoginSuccessDialogShowListener(this));
        welcomeDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog that is still showing so that it does not outlive its activity.
        super.onDestroy();
        if (welcomeDialog != null && welcomeDialog.isShowing()) {
            welcomeDialog.dismiss();
        }
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
    }

    private void handleUser(User user) {
        Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
        intent.putExtra("type", 3);
        if (user == null) {
            intent.putExtra("success", false);
            intent.putExtra("login_type", LoginType.TYPE_NONE);
        } else {
            // Only the success result is limited to this app's package; the failure intent carries
            // no package.
            intent.setPackage(getPackageName());
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
        }
        sendBroadcast(intent);
        // This goes through the overridden finish, so the activity waits if the toast is still on
        // screen.
        finish();
    }

    @Override
    public void finish() {
        if (welcomeDialog != null && welcomeDialog.isShowing()) {
            // While the toast shows, a wait thread is started instead of ending now; the real
            // finish is superFinish, reached through onWaitComplete.
            new TypeLoginSuccessWaitThread(this).start();
        } else {
            super.finish();
        }
    }

    private void superFinish() {
        super.finish();
    }

    /**
     * Close and "not now" send the result; "bind phone" opens the bind screen, which sends it.
     */
    @Override
    public void onChoiceClick(ChoiceDialog dialog, int which) {
        // Choice 2 leaves the dialog open and sends no result here; any other choice dismisses the
        // dialog and sends the result for the current user.
        if (which == 2) {
            Intent intent = new Intent(this, MobileLoginActivity.class);
            intent.putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE, MobileLoginActivity.TYPE_BIND);
            intent.putExtra(MobileLoginActivity.EXTRA_FROM, MobileLoginActivity.FROM_TYPE_LOGIN_SUCCESS);
            startActivity(intent);
            return;
        }
        dialog.dismiss();
        handleUser(user);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog that has this listener sends the result, just as "not now" does.
        handleUser(user);
    }

    /**
     * Back does nothing, so the screen ends only through one of the result paths.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The welcome toast: it dismisses itself 3 s after showing, and 200 ms later the result goes out
     * unless the choice dialog is open.
     */
    public class LoginSuccessDialog extends BaseDialog {
        /**
         * Public handle on the activity for the helper runnables built with this dialog.
         */
        public final TypeLoginSuccessActivity outer = TypeLoginSuccessActivity.this;

        LoginSuccessDialog(Context context) {
            super(context, R.style.Lilith_SDK_Domestic_Welcome_Toast);
            // Neither back nor an outside tap can close the toast; it closes only when dismiss is
            // called.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.lilith_sdk_domestic_welcome_toast);
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
            // user is never null here, since onCreate builds this dialog only after its null
            // check; an empty name leaves the layout's own text in place.
            if (!TextUtils.isEmpty(user.getName())) {
                ((TextView) findViewById(R.id.player_name)).setText(user.getName());
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            super.onShow(dialog);
            // The 3000 ms delay counts from the moment the toast is on screen, not from when it
            // was built.
            new Handler(Looper.getMainLooper()).postDelayed(new LoginSuccessDialogDismissRunnable(this), 3000);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The 200 ms delay counts from the dismissal, so the next step starts about 3.2 s
            // after the toast appeared.
            new Handler(Looper.getMainLooper()).postDelayed(new TypeLoginSuccessNotifyRunnable(this), 200);
        }
    }
}
