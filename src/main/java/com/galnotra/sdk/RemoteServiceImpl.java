/*
 * Serves the binder calls in the SDK process. Each call is handled at once (config, locale,
 * orientation, UI, user queries), turned into a ReporterCenter event with string params built by
 * values, or posted as a Report*Runnable or QrcodeTask to the runtime's background handler so the
 * binder thread returns without waiting. Answers that are not return values go out as broadcasts
 * on the SDK action with a "type" extra: 1006 for the device facts, 19 and 20 for purchases.
 * sendBundle, notifyService and sendRequest just run reportOnCreate, reportPermissionReady and
 * reportPause.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.logger.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK process's side of IRemoteService (the binder of SDKRemoteService): each call goes to the
 * runtime's parts (UserStore, ReporterCenter, LogManager, Diagnoser, GeetestManager, ...). The
 * queued forms of the lifecycle reports do the same as their live forms.
 */
public class RemoteServiceImpl extends IRemoteService.Stub {
    /**
     * Also passed as host to every report runnable this class posts.
     */
    private final GeetestManager geetestManager = new GeetestManager();
    /** Purchases not yet consumed, sku to token. */
    private final Map<String, String> unhandledPurchases = new LinkedHashMap<>();

    /**
     * Starts SdkRuntime in this process unless it already runs (LilithSDK.init does that in the SDK
     * process; a host with one process creates the service first).
     */
    public static void ensureRuntime(Context context) {
        // Only the not-created state triggers init, so calls after the first leave the running
        // runtime alone.
        if (SdkRuntime.getInstance().state == SdkRuntime.STATE_NOT_CREATED) {
            SdkRuntime.getInstance().init(context);
        }
    }

    private static SdkRuntime runtime() {
        return SdkRuntime.getInstance();
    }

    private static UserStore userStore() {
        // Manager slot 0 is cast to UserStore, as QrcodeTask also does.
        return (UserStore) runtime().getManager(0);
    }

    private static Handler background() {
        return runtime().getThreadManager().getBackgroundHandler();
    }

    /**
     * Reads the varargs as key-value pairs and skips any pair whose value is null. A trailing key
     * without a value is ignored, and a repeated key keeps its last value. Example: values("a", 1,
     * "b", null, "c") gives {a="1"}.
     */
    private static Map<String, String> values(Object... keysAndValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
            }
        }
        return values;
    }

    private static String intentData(Bundle bundle) {
        // A null bundle, a missing intent or an intent without data all give null, which values
        // then drops.
        Intent intent = bundle == null ? null : (Intent) bundle.getParcelable("intent");
        return intent == null ? null : intent.getDataString();
    }

    private void sendBroadcast(Intent intent) {
        // Every outgoing intent gets the SDK action here, so callers only fill in the extras; any
        // action set earlier is replaced.
        intent.setAction(SdkConstants.DataKeys.getSdkAction(runtime().getContext()));
        runtime().sendBroadcast(intent);
    }

    @Override
    public void setInitConfig(Bundle config) {
        // Merges into the same outer config that PoolConfigCallback adds pool_config to.
        runtime().addOuterConfig(config);
    }

    /**
     * The SDK's screens and params use the locale of the app's resources.
     */
    @Override
    public void setLocale(String language, String country) {
        Resources res = runtime().getContext().getResources();
        // A copy of the current configuration is changed and applied, so only the locale differs,
        // and only the runtime context's resources are updated.
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(new Locale(language, country));
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    @Override
    public void setOrientation(int orientation) {
        // Landscape maps to sensor landscape; every other value, including portrait and undefined,
        // maps to sensor portrait.
        BaseActivity.setDefaultScreenOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void killSDKProcess(long delayTime) {
        runtime().killProcessDelayed(delayTime);
    }

    @Override
    public void closeSDKUI() {
        BaseActivity.finishAll();
    }

    @Override
    public void addDiagnoseUrl(Bundle param) {
        // The bundle carries a java.net.URL under "url".
        runtime().getDiagnoser().addUrl((URL) param.getSerializable("url"));
    }

    @Override
    public void httpGeeTest(int type, Bundle data, IGeeTestCallback callback) {
        geetestManager.httpGeeTest(type, data, callback);
    }

    /**
     * Answers broadcast 1006 with the device's facts as JSON.
     */
    @Override
    public void getDeviceScore() {
        // If a put fails, the exception is printed and whatever was added so far is still sent,
        // with success true.
        JSONObject score = new JSONObject();
        try {
            score.put("device_model", DeviceUtils.getDeviceModel());
            score.put("os_version", DeviceUtils.getOSVersion());
            score.put("device_abi", DeviceUtils.retrieveDeviceAbi());
            score.put("device_ram", DeviceUtils.getTotalRAM(runtime().getContext()));
            score.put("cpu_count", Runtime.getRuntime().availableProcessors());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("type", 1006);
        intent.putExtra("success", true);
        intent.putExtra("device_score", score.toString());
        sendBroadcast(intent);
    }

    @Override
    public void generateQRCode(int width, int height) {
        // Posted so the network call and the encoding run off the binder thread; the result
        // arrives as broadcast 25 from QrcodeTask.
        background().post(new QrcodeTask(runtime(), width, height));
    }

    @Override
    public void showTestAlert(String cancelText, String title, String resultText) {
        new TestAlertHandler().sendTestAlert(cancelText, title, resultText);
    }

    @Override
    public void openVipMode(boolean open) {
        userStore().getVipInfo().setClientEnableVip(open);
    }

    @Override
    public Bundle queryCurrentUser() {
        // Null when nobody is logged in; otherwise the User is serialized into the bundle for the
        // calling process.
        User user = userStore().getCurrentUser();
        if (user == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("User", user);
        return bundle;
    }

    @Override
    public Bundle queryCurrentUserInfo() {
        User user = userStore().getCurrentUser();
        if (user == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserInfo", user.userInfo);
        return bundle;
    }

    @Override
    public boolean isCurrentUserNewReg() {
        User user = userStore().getCurrentUser();
        // False when there is no current user, so callers need not check for one first.
        return user != null && user.userInfo.isNewReg();
    }

    @Override
    public void setAudit(boolean isAudit) {
        // The flag is passed to setEnabled unchanged.
        runtime().setEnabled(isAudit);
    }

    @Override
    public void clearAutoLogin() {
        userStore().clearAutoLogin();
    }

    @Override
    public void report(String eventName, String eventTag, String[] extras) {
        // Extras become one string via Arrays.toString, so {"a", "b"} is sent as "[a, b]"; a null
        // extras array or a null tag leaves that key out.
        runtime().getReporterCenter().report(eventName, values("event_tag", eventTag,
                "extras", extras == null ? null : Arrays.toString(extras)));
    }

    @Override
    public void report(int subEventId, String eventName, String eventTag, String[] extras) {
        // The int sub event id is sent as its decimal string.
        runtime().getReporterCenter().report(eventName, values("sub_event_id", subEventId, "event_tag", eventTag,
                "extras", extras == null ? null : Arrays.toString(extras)));
    }

    @Override
    public void reportWithRevenue(String eventName, String eventTag, String currencySymbol, double revenue, String[] extras) {
        // Revenue goes through String.valueOf, so 5 is sent as "5.0" and 4.99 as "4.99".
        runtime().getReporterCenter().report(eventName, values("event_tag", eventTag, "currency", currencySymbol,
                "revenue", revenue, "extras", extras == null ? null : Arrays.toString(extras)));
    }

    @Override
    public void reportWithRevenue(int subEventId, String eventName, String eventTag, String currencySymbol, double revenue, String[] extras) {
        runtime().getReporterCenter().report(eventName, values("sub_event_id", subEventId, "event_tag", eventTag,
                "currency", currencySymbol, "revenue", revenue, "extras", extras == null ? null : Arrays.toString(extras)));
    }

    /**
     * The role is kept in UserStore for the SDK's screens and reported.
     */
    @Override
    public void reportRoleInfo(int subEventId, Bundle bundle) {
        RoleInfo roleInfo = bundle == null ? null : (RoleInfo) bundle.getSerializable("roleInfo");
        // A missing bundle or role stores and reports nothing; otherwise the role is stored before
        // the event is sent.
        if (roleInfo == null) {
            return;
        }
        userStore().setRoleInfo(roleInfo);
        runtime().getReporterCenter().report("role_info", values("sub_event_id", subEventId,
                "role_id", roleInfo.getRoleId(), "role_name", roleInfo.getRoleName(),
                "server_id", roleInfo.getServerId(), "server_name", roleInfo.getServerName()));
    }

    @Override
    public void reportInit() {
        // Goes to LogManager, not ReporterCenter.
        LogManager.getInstance().reportInit();
    }

    @Override
    public void reportGetVersion() {
        runtime().getReporterCenter().report("get_version", null);
    }

    @Override
    public void reportBeginLogin(int loginType, String loginImei) {
        runtime().getReporterCenter().report("begin_login", values("login_type", loginType, "imei", loginImei));
    }

    @Override
    public void reportEndLogin(int loginType, String loginImei, String gameAccount, boolean oldUser) {
        runtime().getReporterCenter().report("end_login", values("login_type", loginType, "imei", loginImei,
                "game_account", gameAccount, "old_user", oldUser));
    }

    @Override
    public void reportDownload(String fileName, int fileSize, String startTime, String endTime, boolean downloadSuccess) {
        // Start and end are joined with a dash, so "100" and "250" become the time "100-250".
        background().post(new ReportDownloadRunnable(geetestManager, fileSize, fileName, startTime + "-" + endTime, downloadSuccess));
    }

    @Override
    public void reportPrePay() {
        runtime().getReporterCenter().report("pre_pay", null);
    }

    @Override
    public void reportPayFailed() {
        runtime().getReporterCenter().report("pay_failed", null);
    }

    @Override
    public void reportPaySuccess() {
        runtime().getReporterCenter().report("pay_success", null);
    }

    @Override
    public void reportErrorLog(String errorMessage) {
        // Error logs posted from here always carry code 0.
        background().post(new ReportErrorLogRunnable(geetestManager, 0, errorMessage));
    }

    @Override
    public void logException(long threadId, String threadName, Bundle bundle) {
        // A missing bundle or throwable reports nothing. The long thread id is cast to int,
        // keeping its low 32 bits. The message is String.valueOf of the throwable, and the report
        // is marked not fatal.
        Throwable ex = bundle == null ? null : (Throwable) bundle.getSerializable("ex");
        if (ex != null) {
            background().post(new ReportExceptionRunnable(geetestManager, threadName, (int) threadId,
                    String.valueOf(ex), Log.getStackTraceString(ex), false));
        }
    }

    @Override
    public void log(String eventTag, String action, Map map) {
        // Keys and values are turned into strings, so a null value becomes "null"; action is put
        // last and so replaces any "action" key in the map.
        Map<String, String> values = new HashMap<>();
        if (map != null) {
            for (Object key : map.keySet()) {
                values.put(String.valueOf(key), String.valueOf(map.get(key)));
            }
        }
        values.put("action", action);
        runtime().getReporterCenter().report(eventTag, values);
    }

    @Override
    public void reportOnCreate(Bundle bundle) {
        // Reported without intent_data when the bundle has no intent data.
        runtime().getReporterCenter().report("create", values("intent_data", intentData(bundle)));
    }

    @Override
    public void sendBundle(Bundle bundle) {
        reportOnCreate(bundle);
    }

    @Override
    public void reportPermissionReady() {
        runtime().getReporterCenter().report("permission_ready", null);
    }

    @Override
    public void notifyService() {
        reportPermissionReady();
    }

    @Override
    public void reportOnNewIntent(Bundle bundle) {
        runtime().getReporterCenter().report("new_intent", values("intent_data", intentData(bundle)));
    }

    @Override
    public void reportStart(Bundle bundle) {
        // The bundle is not read; the runnable is posted to the background handler, as for stop,
        // resume and pause.
        background().post(new ReportStartRunnable(geetestManager));
    }

    @Override
    public void reportStop(Bundle bundle) {
        background().post(new ReportStopRunnable(geetestManager));
    }

    @Override
    public void reportResume(Bundle bundle) {
        background().post(new ReportResumeRunnable(geetestManager));
    }

    @Override
    public void reportPause(Bundle bundle) {
        background().post(new ReportPauseRunnable(geetestManager));
    }

    @Override
    public void sendRequest(Bundle bundle) {
        reportPause(bundle);
    }

    @Override
    public synchronized List<String> getUnHandledTransactions() {
        // Returns a copy taken under the instance lock, in the map's insertion order, so later
        // changes to the map do not reach the caller.
        return new ArrayList<>(unhandledPurchases.keySet());
    }

    /**
     * Broadcast 19 lists the purchases still to be handled.
     */
    @Override
    public void refreshUnHandledPurchase() {
        Intent intent = new Intent();
        intent.putExtra("type", 19);
        // Built from a snapshot; an empty list still sends the broadcast, with an empty array.
        intent.putExtra("goods_skus", getUnHandledTransactions().toArray(new String[0]));
        sendBroadcast(intent);
    }

    /**
     * Broadcast 20 lists the skus consumed.
     */
    @Override
    public void consumeGoods(String[] skus, String[] tokens) {
        List<String> consumed = new ArrayList<>();
        synchronized (this) {
            // Pairs skus and tokens by index up to the shorter array, and removes a sku only when
            // its token equals the stored one. Example: with a→t1 stored, skus {a, b} and tokens
            // {t1} check only index 0 and consume a.
            for (int i = 0; i < skus.length && i < tokens.length; i++) {
                if (tokens[i] != null && tokens[i].equals(unhandledPurchases.get(skus[i]))) {
                    unhandledPurchases.remove(skus[i]);
                    consumed.add(skus[i]);
                }
            }
        }
        // Sent after the lock is released, even when nothing was consumed.
        Intent intent = new Intent();
        intent.putExtra("type", 20);
        intent.putExtra("goods_skus", consumed.toArray(new String[0]));
        sendBroadcast(intent);
    }
}
