/*
 * Logs each incoming notification and turns it into a typed callback, casting the args array by
 * position for every NotifyConstants command. Most commands put a Boolean success flag at args[0],
 * followed by either a payload or an Integer code and a String message. Subclasses override the
 * protected hooks, which do nothing by default. A successful login first stores the app id, user
 * id and channel in shared preferences, then calls onLoginSuccess.
 */
package com.galnotra.uni.sdk.observer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galnotra.uni.sdk.Constants.MetaConstants;
import com.galnotra.uni.sdk.Constants.NotifyConstants;
import com.galnotra.uni.sdk.UniSDK;
import com.galnotra.uni.sdk.Utils;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.ShareTarget;
import com.galnotra.uni.sdk.model.User;

public class UniSDKObserver extends BaseObserver {

    private static final String TAG = "UniSDKObserver";

    @Override
    protected void onUpdate(int cmd, Object[] args) {
        // Builds one log line listing each non-null arg followed by a comma; null args are
        // skipped, so positions in the log can differ from array indices, e.g. {false, 3, null}
        // logs as "{false,3,}".
        StringBuilder builder = new StringBuilder();

        builder.append("reveived, cmd = ")
                .append(cmd);

        if (args != null && args.length > 0) {
            builder.append(", {");

            for (Object arg : args) {
                if (arg != null) {
                    builder.append(arg.toString()).append(",");
                }
            }
            builder.append("}");
        }
        Log.i(TAG, builder.toString());

        switch (cmd) {
            case NotifyConstants.TYPE_LOGIN:
                // args[0] is cast to Boolean; a non-Boolean first element throws
                // ClassCastException.
                if (args == null || args.length < 1) {
                    break;
                }
                if ((Boolean) args[0]) {
                    // Login and pay check length: success needs two elements and failure three;
                    // shorter arrays are dropped without any callback.
                    if (args.length >= 2) {
                        User u = (User) args[1];
                        // Preference writes are queued with apply before the subclass hook runs,
                        // so onLoginSuccess sees the stored values in memory.
                        saveDataToSpBIM(u.getId());
                        onLoginSuccess(u);
                    }
                } else if (args.length >= 3) {
                    onLoginFailed((Integer) args[1], (String) args[2]);
                }

                break;
            case NotifyConstants.TYPE_PAY:
                if (args == null || args.length < 1) {
                    break;
                }
                if ((Boolean) args[0]) {
                    if (args.length >= 2) {
                        onPaySuccess((PayRequest) args[1]);
                    }
                } else if (args.length >= 3) {
                    onPayFailed((Integer) args[1], (String) args[2]);
                }

                break;
            case NotifyConstants.TYPE_QUIT:
                if (args == null || args.length < 1) {
                    break;
                }
                // Quit, exit and init failures read args[1] and args[2] with no length check, so a
                // failure notification here must carry three elements.
                if ((Boolean) args[0]) {
                    onQuit();
                } else {
                    onQuitFailed((Integer) args[1], (String) args[2]);
                }
                break;


            case NotifyConstants.TYPE_EXIT:
                if (args == null || args.length < 1) {
                    break;
                }
                if ((Boolean) args[0]) {
                    onExit();
                } else {
                    onExitFailed((Integer) args[1], (String) args[2]);
                }
                break;
            case NotifyConstants.TYPE_INIT:

                if (args == null || args.length < 1) {
                    break;
                }
                if ((Boolean) args[0]) {
                    onInitSuccess();
                } else {
                    onInitFailed((Integer) args[1], (String) args[2]);
                }
                break;
            case NotifyConstants.TYPE_REQUEST_PERMISSION:
                if (args == null || args.length < 1) {
                    break;
                }
                if ((Boolean) args[0]) {
                    onPermissionsRequestSuccess();
                } else {
                    onPermissionsRequestFailed();
                }
                break;
            case NotifyConstants.TYPE_ON_MAINT:
                // Maintenance needs no arguments and is dispatched even when args is null.
                onMaintance();
                break;
            case NotifyConstants.TYPE_SHARE_PHOTO:
                if (args == null || args.length < 1) {
                    break;
                }
                if ((Boolean) args[0]) {
                    // Share success expects three elements: the flag, a result string and a
                    // ShareTarget.
                    onSharePhotoSucceed((String) args[1], (ShareTarget) args[2]);
                } else {
                    onSharePhotoFailed((Integer) args[1], (String) args[2]);
                }
                break;
            case NotifyConstants.TYPE_REQUIRE_SCREEN_CAP:
                if (args == null || args.length < 1) {
                    break;
                }
                // args[0] is the Resolver itself, with no success flag, and the cast to
                // Resolver<String> is unchecked.
                onScreenCapture((Resolver<String>) args[0]);
                break;
            case NotifyConstants.TYPE_CUR_USER_IDENTIFY_STATUS:
                if (args == null || args.length < 1) {
                    break;
                }

                // The status at args[0] is unboxed from Integer, so a null element throws
                // NullPointerException.
                onGetIdentifyStatus((Integer) args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Any exception, such as a null activity or missing meta-data, is caught and printed, so the
     * login callback after it still runs.
     */
    private void saveDataToSpBIM(String uid) {
        try {
            Context activity = UniSDK.getInstance().getActivity();
            String channel = UniSDK.getInstance().getType().getName();
            // The meta-data value is unboxed into int; a null result throws inside the try and
            // nothing is saved.
            int id = Utils.getMetaValue(activity, Integer.class, MetaConstants.KEY_LILITH_UNI_APP_ID);
            SharedPreferences sp = activity.getSharedPreferences("lilithchat_sdk.prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // 保存应用ID
            editor.putString("llc_app_id", id + "");
            // 保存游戏帐号(登录用户ID)
            editor.putString("llc_app_uid", uid);
            // 保存登录渠道
            editor.putString("llc_app_channel", channel);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every hook from here down is an empty default that subclasses override.
     */
    protected void onQuit() {

    }

    protected void onInitFailed(int errCode, String msg) {

    }

    protected void onInitSuccess() {

    }

    protected void onExit() {

    }

    protected void onExitFailed(int errCode, String msg) {

    }

    protected void onQuitFailed(int errCode, String msg) {

    }

    protected void onPayFailed(int errCode, String msg) {

    }

    protected void onPaySuccess(PayRequest request) {

    }

    protected void onLoginSuccess(User user) {

    }

    protected void onLoginFailed(int errorCode, String msg) {

    }

    protected void onPermissionsRequestSuccess() {

    }

    protected void onPermissionsRequestFailed() {

    }

    protected void onMaintance() {

    }

    protected void onSharePhotoFailed(int resultCode, String msg) {

    }

    protected void onSharePhotoSucceed(String resultData, ShareTarget shareTarget) {
    }

    protected void onScreenCapture(Resolver<String> listener) {

    }

    protected void onGetIdentifyStatus(int status) {


    }

    /**
     * Callback handed to onScreenCapture; the hook passes its result back through resolve, which
     * takes any number of values.
     */
    public interface Resolver<T> {
        public void resolve(T... objs);
    }

}
