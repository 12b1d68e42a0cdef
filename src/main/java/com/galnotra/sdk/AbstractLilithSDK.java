/*
 * Defines the SDK surface a game calls: account queries, event reports, Google sign-in and
 * achievements, and the SDK's own screens. Subclasses supply the abstract operations. This base
 * keeps the Application given to initBase and a locale, and starts SDK screens and image shares
 * itself through explicit or package-targeted intents. getContext, getApplication and isForeign
 * depend on initBase having run, and releaseBase clears only the locale. The lifecycle report
 * hooks do nothing here, so a subclass overrides only the ones it needs.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.util.AppUtils;

import java.io.File;
import java.util.Locale;

/**
 * The game-facing API of the SDK. LilithSDK implements it over the remote service; the lifecycle
 * hooks here only keep the state both processes share.
 */
public abstract class AbstractLilithSDK {
    /**
     * Set by initBase and never cleared in this class. getContext and getApplication both return
     * it, so they return null until initBase runs.
     */
    private Application application;
    /**
     * Kept by setLocale and never read in this class; releaseBase resets it to null.
     */
    private Locale locale;

    protected void initBase(Application application) {
        this.application = application;
    }

    /**
     * The application stays: unInit still tells the process's role by it.
     */
    protected void releaseBase() {
        locale = null;
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Delegates to AppUtils with the stored application, so the answer relies on initBase having
     * run first.
     */
    public boolean isForeign() {
        return AppUtils.isForeign(getContext());
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public abstract void setOrientation(int orientation);

    public abstract String getAppId(Context context);

    public abstract IRemoteService getRemoteService();

    public abstract User queryCurrentUser();

    public abstract UserInfo queryCurrentUserInfo();

    public abstract boolean isCurrentUserNewReg();

    public abstract void setAudit(boolean isAudit);

    public abstract boolean clearAutoLogin();

    public abstract void reportRoleInfo(Activity activity, int subEventId, RoleInfo roleInfo);

    public abstract boolean report(String eventName, String eventTag, String... extras);

    public abstract boolean report(int subEventId, String eventName, String eventTag, String... extras);

    public abstract boolean reportWithRevenue(String eventName, String eventTag, String currencySymbol, double revenue, String... extras);

    public abstract boolean reportWithRevenue(int subEventId, String eventName, String eventTag, String currencySymbol, double revenue, String... extras);

    public abstract boolean reportToLilith(String eventTag, String... extras);

    public abstract boolean reportToLilithImmediate(String eventTag, String... extras);

    /**
     * Empty default; the abstract overload that takes isPermissionReady is the one a subclass must
     * supply.
     */
    public void reportOnCreate(Activity activity) {
    }

    public abstract void reportOnCreate(Activity activity, boolean isPermissionReady);

    public void reportResume(Activity activity) {
    }

    public void reportPause(Activity activity) {
    }

    public void reportStart(Activity activity) {
    }

    public void reportStop(Activity activity) {
    }

    public void reportOnNewIntent(Activity activity, Intent intent) {
    }

    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void openVipMode(boolean open);

    public abstract void generateQRCode(int width, int height);

    public abstract void startVerifyService(Activity act, String serviceType, String context_extra, String notify_url, String flag);

    public abstract void googleSignIn(Activity activity);

    public abstract void googleSignOut(GoogleSignOutCallback callback);

    public abstract void setIsGoogleAutoSignIn(boolean isAutoSignIn);

    public abstract void googleAchievements(String achievements);

    public abstract void googleAchievementsIncrement(String achievements, int amount);

    public abstract void showGoogleAchievements();

    public abstract void googleLeaderBoard(String leaderBoardId, int score);

    public abstract void showGoogleLeaderBoard(String leaderBoardId);

    public abstract void startGeeTestVarify(String requestType);

    /**
     * The terms screen; its answer comes back as broadcast 23 (declined) or 24 (agreed).
     */
    public void startProtocolViewV2Ok(Activity activity) {
        // No extra is set: a null key makes startSdkActivity skip putExtra, and the 0 is then
        // ignored.
        startSdkActivity(activity, "com.galnotra.sdk.domestic.activity.ProtocolV2Activity", null, 0);
    }

    /**
     * Binds a Lilith account to the current guest (RegisterActivity, type 2).
     */
    public void startBindAccount(Activity activity) {
        startSdkActivity(activity, "com.galnotra.sdk.domestic.activity.RegisterActivity", "activity_type", 2);
    }

    /**
     * Binds a phone number to the current user (MobileLoginActivity, type 2).
     */
    public void startPhoneVerify(Activity activity) {
        startSdkActivity(activity, "com.galnotra.sdk.domestic.activity.MobileLoginActivity", "activity_type", 2);
    }

    /**
     * Shares the image with WeChat (type: 0 chat, 1 moments), when WeChat is installed.
     */
    public void wechatSharePhoto(Activity activity, int type, String filePath) {
        // The WeChat type travels as the intent's flag extra. The boolean from sharePhoto is
        // dropped, so the caller cannot tell whether the share started.
        sharePhoto(activity, "com.tencent.mm", filePath, type);
    }

    /**
     * Shares the image with QQ; the callback hears whether QQ took it.
     */
    public void qqSharePhoto(Activity activity, String imageLocalUrl, String appName, int cflag, SDKRemoteCallback callback) {
        // The callback gets code 0 when the share intent started, and -1 when the activity, the
        // path or the target app was missing; the third argument is always null.
        boolean shared = sharePhoto(activity, "com.tencent.mobileqq", imageLocalUrl, cflag);
        if (callback != null) {
            callback.onCallback(shared, shared ? 0 : -1, null);
        }
    }

    /**
     * Builds an ACTION_SEND for one image, limited to vendorPackage, with the file Uri as
     * EXTRA_STREAM and the caller's number under the flag extra. It returns false for a null
     * activity, an empty path, or when no activity in that package accepts the intent, and returns
     * true only after startActivity was called.
     */
    private static boolean sharePhoto(Activity activity, String vendorPackage, String filePath, int flag) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(vendorPackage)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath))).putExtra("flag", flag);
        // Checking resolveActivity first turns a missing target app into false, where
        // startActivity would otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Starts an SDK screen by class name inside the caller's own package, so the class must be
     * declared there. A null activity makes this a no-op.
     */
    private static void startSdkActivity(Activity activity, String className, String extraKey, int extraValue) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, className);
        // A null key means no extra at all, which is how the terms screen is opened; the screens
        // opened with activity_type get 2.
        if (extraKey != null) {
            intent.putExtra(extraKey, extraValue);
        }
        activity.startActivity(intent);
    }

    /**
     * Declares no methods, so a callback passed to googleSignOut carries nothing that this class
     * calls.
     */
    public interface GoogleSignOutCallback {
    }
}
