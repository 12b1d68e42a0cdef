/* Stand-in for the Xiaomi game-center SDK (sign-in and billing): not the vendor's code.
 * Sign-in asks for an account name in a plain dialog; the account id is computed from the name. Billing charges
 * nothing: every pay answers unpaid (-18004) unless a test has called setNextPayResultForTest. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";
    public static final int LOGIN_OK = 0, LOGIN_CANCEL = -12, LOGIN_FAILED = -102, ON_GOING = -18006;
    public static final int PAY_OK = 0, PAY_UNPAID = -18004, EXIT_OK = 10001, EXIT_CANCEL = 10000;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static int sNextPayResult = PAY_UNPAID;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInited;
    private boolean mLoginShowing;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        final int code = (TextUtils.isEmpty(appInfo.getAppId()) || TextUtils.isEmpty(appInfo.getAppKey())) ? -1 : 0;
        INSTANCE.mInited = code == 0;
        INSTANCE.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), code);
                listener.onMiSplashEnd();
            }
        });
    }

    /** The next pay answers this code (0 paid); only a test sets it, and it holds for one pay. */
    public static void setNextPayResultForTest(int code) {
        sNextPayResult = code;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        if (!mInited || mLoginShowing) {
            listener.finishLoginProcess(mInited ? ON_GOING : LOGIN_FAILED, null);
            return;
        }
        mLoginShowing = true;
        final EditText input = new EditText(activity);
        input.setHint("Xiaomi account");
        new AlertDialog.Builder(activity).setTitle("Xiaomi sign-in").setView(input)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoginShowing = false;
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            listener.finishLoginProcess(LOGIN_FAILED, null);
                            return;
                        }
                        // Xiaomi's SDK gets the uid from the Xiaomi account. Here the mask clears
                        // the sign bit, so a name always maps to the same uid between 100000 and
                        // 100000 + 2^31 - 1, and different names can share one.
                        long uid = 100000L + (name.hashCode() & 0x7fffffffL);
                        listener.finishLoginProcess(LOGIN_OK, new MiAccountInfo(uid, UUID.randomUUID().toString(), name));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mLoginShowing = false;
                        listener.finishLoginProcess(LOGIN_CANCEL, null);
                    }
                }).show();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = sNextPayResult;
        sNextPayResult = PAY_UNPAID;
        Log.i(TAG, "pay " + buyInfo + " -> " + code);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_OK);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCEL);
                    }
                }).show();
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        Log.i(TAG, "submitRoleData " + roleData);
    }
}
