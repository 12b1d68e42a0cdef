/*
 * Runs right after a login and decides between a welcome toast and reporting the result at once.
 * It reads the current user from the UserStore held as manager 0; a user whose only bound type is
 * quick login gets a WelcomeDialog first, and any other user is passed straight to
 * proceedWithUser. proceedWithUser either goes back to LoadingActivity when there is no user, or
 * broadcasts the uid, token and login type inside the app's own package, and then finishes. While
 * the welcome dialog is showing, finish is deferred to a LoginSuccessWaitThread; finishDirectly
 * and superFinish skip that check. Choice-dialog clicks either proceed with the user or open the
 * register or mobile screen in bind mode.
 */
package com.galnotra.sdk.domestic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.BaseDialog;
import com.galnotra.sdk.ChoiceDialog;
import com.galnotra.sdk.WelcomeDialogDismissRunnable;
import com.galnotra.sdk.LoginSuccessShowListener;
import com.galnotra.sdk.LoginSuccessSignalRunnable;
import com.galnotra.sdk.LoginSuccessWaitThread;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;
import java.util.Set;

public class LoginSuccessActivity extends BaseActivity implements
        DialogInterface.OnCancelListener, ChoiceDialog.ChoiceDialogListener {
    private static final String TAG = "LoginSuccessActivity";

    private static final int RESULT_REGISTER = 1;
    private static final int RESULT_MOBILE_LOGIN = 2;

    private WelcomeDialog welcomeDialog;
    private ChoiceDialog choiceDialog;
    /**
     * Exposed through getLock for other classes to synchronise on; no code in this file locks it.
     */
    private final Object lock = new Object();

    private User currentUser;

    public static ChoiceDialog getChoiceDialog(LoginSuccessActivity activity) {
        return activity.choiceDialog;
    }

    public static ChoiceDialog setChoiceDialog(LoginSuccessActivity activity, ChoiceDialog dialog) {
        activity.choiceDialog = dialog;
        return dialog;
    }

    public static void proceedWith(LoginSuccessActivity activity, User user) {
        activity.proceedWithUser(user);
    }

    public static Object getLock(LoginSuccessActivity activity) {
        return activity.lock;
    }

    public static WelcomeDialog getWelcomeDialog(LoginSuccessActivity activity) {
        return activity.welcomeDialog;
    }

    /**
     * Calls the base finish directly, skipping the overridden finish and its welcome-dialog check.
     */
    public static void finishDirectly(LoginSuccessActivity activity) {
        activity.superFinish();
    }

    public static User getCurrentUser(LoginSuccessActivity activity) {
        return activity.currentUser;
    }

    /**
     * 跳转到{@link LoginSuccessActivity}
     *
     * @param activity 发起跳转的{@link Activity}
     */
    public static final void start(Activity activity) {
        // A null activity is ignored; otherwise the screen is started and
        // BaseActivity.disableTransition is called right after startActivity.
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, LoginSuccessActivity.class);
        activity.startActivity(intent);
        BaseActivity.disableTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Immersive mode is requested before super.onCreate runs.
        setImmersive(true);
        super.onCreate(savedInstanceState);

        // Manager index 0 is cast to UserStore; the current user may be null, which is handled
        // below.
        UserStore userStore = (UserStore) SdkRuntime.getInstance()
                .getManager(0);
        currentUser = userStore.getCurrentUser();
        if (null != currentUser) {
            Set<LoginType> boundLoginTypes = currentUser.userInfo
                    .getBoundLoginTypes();
            // Example: bound types {QUICK} with QUICK in the info map shows the welcome dialog,
            // while {QUICK, MOBILE} has size 2 and proceeds at once.
            Map<LoginType, Map<String, String>> allBoundInfo = currentUser.userInfo
                    .getBoundInfoMap();
            // show dialog
            if (boundLoginTypes.size() != 1
                    || !allBoundInfo
                    .containsKey(LoginType.TYPE_QUICK_LOGIN)) {
                proceedWithUser(currentUser);
            } else {
                // The show listener receives this activity, and the dialog is shown without a
                // button or back route, so closing it is left to the posted runnables.
                welcomeDialog = new WelcomeDialog(this);
                welcomeDialog.setOnShowListener(new LoginSuccessShowListener(
                        this));
                welcomeDialog.show();
            }
        } else {
            // With no user, proceedWithUser(null) opens LoadingActivity and then finishes.
            proceedWithUser(currentUser);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed on destroy so their windows are not left attached to a
        // finished activity.
        if (null != welcomeDialog && welcomeDialog.isShowing()) {
            welcomeDialog.dismiss();
        }
        if (null != choiceDialog && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
    }

    /**
     * Both branches end in finish(), which goes through the override below and may be deferred
     * while the welcome dialog is up.
     */
    private void proceedWithUser(User user) {
        if (null == user) {
            startActivity(new Intent(LoginSuccessActivity.this,
                    LoadingActivity.class));
        } else {
            Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
            // setPackage limits delivery to receivers inside this app's package.
            intent.setPackage(getPackageName());
            // The result is tagged with type 3; MobileLoginActivity uses type 4 for its
            // failed-rebind broadcast on the same action.
            intent.putExtra("type", 3);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        // If the welcome dialog is still visible, closing is handed to a LoginSuccessWaitThread
        // built with this activity rather than done now.
        if (null != welcomeDialog && welcomeDialog.isShowing()) {
            new LoginSuccessWaitThread(this).start();
        } else {
            super.finish();
        }
    }

    @Override
    public void onChoiceClick(ChoiceDialog dialog, int which) {
        // A null dialog is ignored, so no navigation happens for it.
        if (null == dialog) {
            return;
        }
        // Choices 0 and 1 dismiss the dialog and report the login, and choice 2 opens a bind
        // screen without dismissing the dialog or finishing. Any other value does nothing.
        switch (which) {
            case 0:
            case 1:
                if (null != dialog) {
                    dialog.dismiss();
                }
                proceedWithUser(currentUser);
                break;
            case 2:
                int type = dialog.getChoiceType();
                switch (type) {
                    // Choice type 1 opens RegisterActivity in bind mode and marks it as coming
                    // from this screen.
                    case 1:
                        Intent registerIntent = new Intent(LoginSuccessActivity.this,
                                RegisterActivity.class);
                        registerIntent.putExtra(RegisterActivity.EXTRA_ACTIVITY_TYPE, RegisterActivity.TYPE_BIND);
                        registerIntent.putExtra(RegisterActivity.EXTRA_FROM, RegisterActivity.LOGIN_SUCCESS_ACTIVITY);
                        startActivity(registerIntent);
                        break;
                    // Choice type 2 opens MobileLoginActivity in TYPE_BIND mode with
                    // FROM_LOGIN_SUCCESS as its origin, so it registers the account-bind callback.
                    case 2:
                        Intent mobileIntent = new Intent(LoginSuccessActivity.this,
                                MobileLoginActivity.class);
                        mobileIntent.putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE,
                                MobileLoginActivity.TYPE_BIND);
                        mobileIntent.putExtra(MobileLoginActivity.EXTRA_FROM,
                                MobileLoginActivity.FROM_LOGIN_SUCCESS);
                        startActivity(mobileIntent);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != dialog) {
            dialog.dismiss();
        }
        proceedWithUser(currentUser);
    }

    /**
     * Back is swallowed, so the screen can only be left through the dialogs or proceedWithUser.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * The public activity field gives code that holds only the dialog a reference to the outer
     * activity.
     */
    public class WelcomeDialog extends BaseDialog {
        public final LoginSuccessActivity activity = LoginSuccessActivity.this;

        WelcomeDialog(Context context) {
            super(context, R.style.Lilith_SDK_Domestic_Welcome_Toast);
            // The dialog cannot be cancelled by back or by an outside touch, so only code can
            // close it.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);

            setContentView(R.layout.lilith_sdk_domestic_welcome_toast);

            // set layout
            Window window = getWindow();
            if (null != window) {
                // MATCH_PARENT fills the width in portrait. Rotations of 90 and 270 use the fixed
                // landscape width.
                int defaultWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                // landscape uses a fixed width
                int rotation = LoginSuccessActivity.this.getWindowManager().getDefaultDisplay()
                        .getRotation();
                switch (rotation) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        defaultWidth = LoginSuccessActivity.this.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.lilith_sdk_domestic_welcome_toast_width_landscape);
                        break;
                }
                // Height wraps the content; the width is MATCH_PARENT unless the display is
                // rotated 90 or 270 degrees.
                window.setLayout(defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // TOP with CENTER_HORIZONTAL places the toast at the top centre of the screen.
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }

            TextView playerName = findViewById(R.id.player_name);
            // The name is set only when the user exists and has a non-empty name; otherwise the
            // layout's own text stays.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getName()))
                playerName.setText(currentUser.getName());

            ImageView logoView = findViewById(R.id.common_logo);
            if (!SdkRuntime.getInstance().isShowLilith()) {
                logoView.setImageResource(R.drawable.lilith_sdk_domestic_banana_logo_title);
            }
            // Unlike LoadingActivity, which uses INVISIBLE, the logo is GONE here, so it frees its
            // space in the toast.
            if (SdkRuntime.getInstance().isHideLogo()) {
                if (null != logoView) {
                    logoView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected void initWindow(Context context) {
            // The full-screen flag is set before super.initWindow runs.
            setFullScreen(true);
            super.initWindow(context);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            super.onShow(dialog);
            // A main-looper Handler makes the delayed runnable run on the UI thread.
            Handler mainHandler = new Handler(
                    Looper.getMainLooper());
            // A WelcomeDialogDismissRunnable built with this dialog is posted 3000 ms after the
            // dialog appears.
            mainHandler.postDelayed(new WelcomeDialogDismissRunnable(this), 3000);

        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Handler mainHandler = new Handler(
                    Looper.getMainLooper());
            // 200 ms after dismissal a LoginSuccessSignalRunnable built with this dialog is
            // posted.
            mainHandler.postDelayed(new LoginSuccessSignalRunnable(this), 200);
        }
    }

    /**
     * Private bridge to the base finish, used by finishDirectly.
     */
    private void superFinish() {
        super.finish();
    }
}
