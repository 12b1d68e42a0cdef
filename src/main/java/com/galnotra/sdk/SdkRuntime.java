/*
 * Keeps one process-wide runtime that loads app configuration into a Bundle, creates the SDK's
 * component centers and hands them to the rest of the SDK. init must run first. It saves the
 * previous crash handler and installs its own, keeps a weak context, copies manifest and resource
 * keys, calls onCreate on each component and then sets STATE_CREATED, which wakes threads blocked
 * in waitUntilReady. It then sets up logging, login and pay strategies, managers, reporters and
 * broadcast receivers. Events from dispatchEvent and from the connectivity receiver go through one
 * EventDispatcher, and remote results find their callbacks through keys of the form time_sequence.
 * destroy sets STATE_DESTROYED and tears the components and receivers down.
 */
package com.galnotra.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.AutoLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.logger.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkRuntime {

    /**
     * Lifecycle values held in state: 0 until init finishes creating components, 1 after that, 2
     * after destroy; init only creates components when it sees 0, so a call after destroy skips
     * that block.
     */
    public static final int STATE_NOT_CREATED = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_DESTROYED = 2;

    private static final String TAG = "SDKRuntime";

    public static final SimpleDateFormat LOG_TIME_FORMAT;

    /**
     * Static, so it holds no runtime reference; it reacts only to intents whose action equals
     * getErrorLogAction for the receiving context, and the catch keeps an exception from a
     * malformed intent from leaving onReceive.
     */
    static final class LogReceiver extends BroadcastReceiver {
        private LogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (context == null || intent == null) {
                    return;
                }
                if (SdkConstants.DataKeys.getErrorLogAction(context).equals(intent.getAction())) {
                    // Both extras are optional; the pair goes to LogUtils.re only when both are
                    // present, while logErrorIntent runs for every matching intent.
                    String logType = intent.hasExtra("log_type") ? intent.getStringExtra("log_type") : null;
                    String logInfo = intent.hasExtra("log_info") ? intent.getStringExtra("log_info") : null;
                    if (logType != null && logInfo != null) {
                        LogUtils.re(logType, logInfo);
                    }
                    logErrorIntent(intent);
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Reads the int extra type (default -1) and the string extra log_error_info; an empty info
         * string ends the method, otherwise only the type number is logged and the info text is
         * not written.
         */
        private void logErrorIntent(Intent intent) {
            int logType = intent.getIntExtra("type", -1);
            String stringExtra = intent.getStringExtra("log_error_info");
            if (TextUtils.isEmpty(stringExtra)) return;
            Log.i(TAG, "onReceive" + logType);
        }

    }

    /**
     * Inner class so it can reach getContext and eventDispatcher; it keeps the last NetworkInfo so
     * each connectivity change can report both the old and the new snapshot.
     */
    final class NetworkReceiver extends BroadcastReceiver {

        /**
         * Latest snapshot; init fills it once before registering, so the first broadcast already
         * has an old value to pass on.
         */
        private NetworkInfo networkInfo;

        public void refreshNetworkInfo() {
            networkInfo = DeviceUtils.getNetworkInfo(getContext());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Event layout matches dispatchEvent: the type 101 comes first, then the previous info
            // and then the fresh one, so listeners can compare them.
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo oldNetworkInfo = networkInfo;
                refreshNetworkInfo();
                eventDispatcher.dispatch(new Object[]{101, oldNetworkInfo, networkInfo});
            }
        }
    }

    /**
     * Copied by copyStringConfig only when the value is non-empty, so a missing key leaves no
     * entry and getString on it returns null.
     */
    private static final String[] STRING_META_KEYS = new String[]
            {
                    "lilith_sdk_game_id",
                    "lilith_sdk_wechat_app_id",
                    "lilith_sdk_qq_app_id",
                    "lilith_sdk_payssion_api_key",
                    "lilith_sdk_talking_data_app_id",
                    "lilith_sdk_google_server_client_id",
                    "lilith_sdk_facebook_app_id",
                    "lilith_sdk_facebook_app_invite_url",
                    "lilith_sdk_huawei_abroad_app_id",
                    "lilith_sdk_line_channel_id",
                    "com.twitter.sdk.android.CONSUMER_KEY",
                    "com.twitter.sdk.android.CONSUMER_SECRET",
            };

    /**
     * copyBooleanConfig writes every key in this list, using false as the default, so a getter's
     * own default applies only to keys outside this list or before loading, for example the true
     * default of isShowProtocol.
     */
    private static final String[] BOOLEAN_META_KEYS = new String[]
            {
                    "lilith_sdk_is_develop",
                    "lilith_sdk_is_debug",
                    "lilith_sdk_is_foreign",
                    "lilith_sdk_show_lilith",
                    "lilith_sdk_switcher_login_quick",
                    "lilith_sdk_switcher_login_auto",
                    "lilith_sdk_show_protocol_en",
                    "lilith_sdk_hide_logo",
                    "lilith_sdk_show_ori_protocol",
                    "lilith_sdk_switcher_login_lilith",
                    "lilith_sdk_switcher_login_mobile",
                    "lilith_sdk_switcher_login_wechat",
                    "lilith_sdk_switcher_login_qq",
                    "lilith_sdk_switcher_login_line",
                    "lilith_sdk_switcher_login_twitter",
                    "lilith_sdk_switcher_pay_ali",
                    "lilith_sdk_switcher_pay_wechat",
                    "lilith_sdk_switcher_pay_union",
                    "lilith_sdk_switcher_login_fb",
                    "lilith_sdk_switcher_login_google_plus",
                    "lilith_sdk_switcher_login_google",
                    "lilith_sdk_switcher_pay_google",
                    "lilith_sdk_switcher_pay_play_phone",
                    "lilith_sdk_switcher_pay_my_card",
                    "lilith_sdk_switcher_pay_huawei_abroad",
                    "lilith_sdk_switcher_pay_paypal",
                    "lilith_sdk_switcher_pay_samsung",
            };

    /**
     * Stored only when positive; buildDeviceParams reads this key with getInt, which gives 0 when
     * it was never stored.
     */
    private static final String[] INT_META_KEYS = new String[]{
            "lilith_sdk_report_trac"
    };

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile SdkRuntime INSTANCE;

    private boolean enabled = false;

    /**
     * lock guards state changes, and readyCondition is what waitUntilReady waits on until setState
     * leaves STATE_NOT_CREATED.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition readyCondition = lock.newCondition();

    /**
     * Filled by loadAppMetaData; getReadableConfigInfo hands out copies while
     * getWritableConfigInfo hands out this live Bundle, so writes through the latter are seen by
     * every later read.
     */
    private final Bundle configInfo = new Bundle();
    /**
     * Merged by addOuterConfig, where a later Bundle overwrites equal keys; callers only ever get
     * a copy.
     */
    private final Bundle outerConfigInfo = new Bundle();

    /**
     * Volatile because the getters and waitUntilReady read it without taking lock.
     */
    volatile int state = STATE_NOT_CREATED;

    /**
     * Weak, so getContext returns null before init or once the context is collected; appContext,
     * set in initSdkComponents, is a strong reference that buildDeviceParams uses.
     */
    private WeakReference<Context> contextRef;
    private Context appContext;

    /**
     * Serializes key generation in registerCallback so two registrations in one millisecond get
     * different sequence numbers; the map itself is concurrent for unlocked reads.
     */
    private final Lock callbackLock = new ReentrantLock();
    private final Map<String, RemoteResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    //region: 单例 & context/receiver
    private final Thread.UncaughtExceptionHandler crashHandler = new CrashHandler(this);
    /**
     * The handler that was installed before init replaced it with crashHandler.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * These objects exist from construction, but init starts them through onCreate, and their
     * getters refuse access while state is STATE_NOT_CREATED.
     */
    private HttpsRequestEngine httpsEngine = new HttpsRequestEngine();
    private EventDispatcher eventDispatcher = new EventDispatcher();
    private ThreadManager threadManager = new ThreadManager();
    private HandlerCenter handlerCenter = new HandlerCenter();
    private ManagerCenter managerCenter = new ManagerCenter();
    private DatabaseHelperCenter dbHelperCenter = new DatabaseHelperCenter();
    private ReporterCenter reporterCenter = new ReporterCenter();
    private final SysInfoCenter sysInfoCenter = new SysInfoCenter();
    private EventRecorder eventRecorder = new EventRecorder();//事件记录器
    private Diagnoser diagnoser = new Diagnoser();//诊断工具
    private PullGameVoucher pullGameVoucher = new PullGameVoucher();
    /**
     * Stays null until the end of init's creation block builds it with the context.
     */
    private CommonParams configHelper;//通用参数帮助类
    /**
     * Taken from managerCenter as manager type 2 in init; its onCreate runs last of the components
     * and its start runs late in initSdkComponents.
     */
    private StartupModule startupModule;
    private NetworkReceiver networkReceiver;//检测网络信息
    private LogReceiver logReceiver;//记录错误的广播，得到intent，获取type，发出信息

    static {
        synchronized (SdkRuntime.class) {
            // The default time zone is read once, when the class loads.
            LOG_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            LOG_TIME_FORMAT.setTimeZone(TimeZone.getDefault());
        }
    }

    private SdkRuntime() {
    }

    /**
     * The first check skips locking once the instance exists; the second, inside the lock, keeps
     * two racing threads from each building one.
     */
    public static SdkRuntime getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkRuntime();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call creates a new single-thread executor and runs AdIdWaitTimeout on it 3 seconds
     * later; the executor is shut down, so its thread ends after that run.
     */
    private void scheduleDelayed() {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new AdIdWaitTimeout(this), 3, TimeUnit.SECONDS);
        executor.shutdown();
    }

    public void setEnabled(boolean v) {//设置可用性
        enabled = v;
    }

    public boolean isEnabled() {//可用性
        return enabled;
    }

    /**
     * Leaving STATE_NOT_CREATED, for STATE_CREATED or STATE_DESTROYED, wakes waiters.
     */
    private void setState(int v) {
        // Signalling while the lock is held lets each waiter re-check state as soon as it regains
        // the lock.
        lock.lock();
        try {
            this.state = v;
            if (this.state != STATE_NOT_CREATED) {
                readyCondition.signalAll();//signalAll唤醒线程
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns at once when already created or destroyed. Otherwise it blocks until setState
     * leaves STATE_NOT_CREATED. An interrupt is swallowed, and the method then returns whatever
     * the state is.
     */
    public void waitUntilReady() {
        // Fast path without the lock; when the state is STATE_DESTROYED the loop below ends at
        // once, since it waits only while the state is STATE_NOT_CREATED.
        if (state == STATE_CREATED) return;
        lock.lock();
        try {
            while (state == STATE_NOT_CREATED) readyCondition.await();//这里让线程wait了，当state成功设置之后，会通过readyCondition.signalAll()唤醒线程。
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }
    //endregion

    //region: get funcs
    public boolean isDevelop() {
        return configInfo.getBoolean("lilith_sdk_is_develop", false);//默认false
    }

    public boolean isDebug() {
        return configInfo.getBoolean("lilith_sdk_is_debug", false);//默认false
    }

    public boolean isForeignInConfig() {
        return configInfo.getBoolean("lilith_sdk_is_foreign", false);//默认false
    }

    public boolean isShowLilith() {
        return configInfo.getBoolean("lilith_sdk_show_lilith", true);//默认true
    }

    public boolean isHideLogo() {
        return configInfo.getBoolean("lilith_sdk_hide_logo", false);//隐藏logo，默认false
    }

    public boolean isShowOriProtocol() {
        return configInfo.getBoolean("lilith_sdk_show_ori_protocol", false);//默认false
    }

    /**
     * This key is not in BOOLEAN_META_KEYS, so it returns true unless something writes the key
     * through getWritableConfigInfo.
     */
    public boolean isShowProtocol() {
        return configInfo.getBoolean("lilith_sdk_show_protocol", true);
    }

    public boolean isShowProtocolEn() {
        return configInfo.getBoolean("lilith_sdk_show_protocol_en", false);
    }

    /**
     * Null before init or after the weakly held context is collected; the helpers below return
     * null in those cases.
     */
    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public SharedPreferences getSharedPreferences(String spName, int mode) {//getSharedPreferences数据持久化存储
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(spName, mode);
    }

    public String getPackageName() {
        Context context = getContext();
        return context == null ? null : context.getPackageName();
    }

    /**
     * Like the other component getters below, it throws only while the state is STATE_NOT_CREATED,
     * so after destroy it still returns the engine.
     */
    public HttpsRequestEngine getHttpsEngine() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        return httpsEngine;
    }

    public ThreadManager getThreadManager() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find ThreadManager before create!");
        return threadManager;
    }

    /**
     * Looks the handler up by type number in handlerCenter and casts it to BaseHandler;
     * getManager, getDbHelper and getReporter follow the same pattern with their own centers.
     */
    public BaseHandler getHandler(int handlerType) {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find Handler before create!");
        return (BaseHandler) handlerCenter.getHandler(handlerType);
    }

    public HandlerCenter getHandlerCenter() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find Handler Center before create!");
        return handlerCenter;
    }

    public BaseManager getManager(int managerType) {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find Manager before create!");
        return (BaseManager) managerCenter.getManager(managerType);
    }

    public ManagerCenter getManagerCenter() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find Manager Center before create!");
        return managerCenter;
    }

    public SQLiteOpenHelper getDbHelper(int dbHelperType) {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find DBHelper before create!");
        return (SQLiteOpenHelper) dbHelperCenter.getDbHelper(dbHelperType);
    }

    public BaseReporter getReporter(int reporterType) {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find Reporter before create!");
        return (BaseReporter) reporterCenter.getReporter(reporterType);
    }

    public ReporterCenter getReporterCenter() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        return reporterCenter;
    }

    public EventRecorder getEventRecorder() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find EventRecorder before create!");
        return eventRecorder;
    }

    public Diagnoser getDiagnoser() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find Diagnoser before create!");
        return diagnoser;
    }

    /**
     * Returns a shallow copy, so changes to the returned Bundle do not reach configInfo.
     */
    public Bundle getReadableConfigInfo() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find readable ConfigInfo before create!");
        Bundle ret = new Bundle();
        ret.putAll(configInfo);
        return ret;
    }

    /**
     * Returns the live Bundle; writes here change what every later getter and
     * getReadableConfigInfo see.
     */
    public Bundle getWritableConfigInfo() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find writable ConfigInfo before create!");
        return configInfo;
    }

    public Bundle getOuterConfigInfo() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find OuterConfigInfo before create!");
        Bundle ret = new Bundle();
        ret.putAll(outerConfigInfo);
        return ret;
    }

    public PullGameVoucher getPullGameVoucher() {
        if (state == STATE_NOT_CREATED)
            throw new LilithSDKException("Can not find PullGameVoucher before create!");
        return pullGameVoucher;
    }

    /**
     * No state check, unlike the other component getters; the field is final and built with the
     * runtime.
     */
    public SysInfoCenter getSysInfoCenter() {
        return sysInfoCenter;
    }

    /**
     * An intent with neither a package nor a component is limited to this app's package before
     * sending; explicit intents are left as they are, and nothing is sent without a context.
     */
    public void sendBroadcast(Intent intent) {
        Context context = getContext();
        if (context != null) {
            if (intent != null && intent.getPackage() == null && intent.getComponent() == null) {
                intent.setPackage(context.getPackageName());
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Puts the event type first and the params after it: dispatchEvent(7, "a", 3) dispatches [7,
     * "a", 3], and a null params array gives just [7].
     */
    public void dispatchEvent(int eventType, Object... params) {
        int extraLen = params == null ? 0 : params.length;

        Object[] eventAndParams = new Object[1 + extraLen];
        int pos = 0;
        eventAndParams[pos++] = eventType;
        for (int i = 0; i < extraLen; i++) {//遍历
            eventAndParams[pos++] = params[i];
        }
        eventDispatcher.dispatch(eventAndParams);
    }

    /**
     * Null listeners are ignored here and in the other overloads, so EventDispatcher never
     * receives one.
     */
    public void addListener(final SdkEventListener listener) {
        if (listener == null) return;
        eventDispatcher.addListener(listener);
    }

    public void addListener(final SdkEventListener listener, int priority) {
        if (listener == null) return;
        eventDispatcher.addListener(listener, priority);
    }

    public void addListener(final SdkEventListener listener, Handler callbackLooper) {
        if (listener == null) return;
        eventDispatcher.addListener(listener, callbackLooper);
    }

    public void removeListener(final SdkEventListener listener) {
        if (listener == null) return;
        eventDispatcher.removeListener(listener);
    }

    /**
     * Posts KillProcessTask to the main looper after delayMs milliseconds; each call builds its
     * own Handler, so several calls queue several tasks.
     */
    public void killProcessDelayed(long delayMs) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new KillProcessTask(this), delayMs);
    }

    /**
     * Keys are time_sequence: with 5000_1 and 5000_2 already stored at time 5000, the scan finds 2
     * and the new key is 5000_3; keys from another millisecond are ignored, so a new millisecond
     * starts at 1. A null callback stores nothing and returns null.
     */
    public String registerCallback(RemoteResultCallback callback) {
        callbackLock.lock();
        try {
            if (callback != null) {
                long nowTimeMs = System.currentTimeMillis();
                int seqNo = 0;
                for (String key : pendingCallbacks.keySet()) {
                    Pair<Long, Integer> parts = parseCallbackKey(key);
                    if (parts != null && parts.first == nowTimeMs && seqNo < parts.second) {
                        seqNo = parts.second;
                    }
                }
                ++seqNo;
                String key = nowTimeMs + "_" + seqNo;
                pendingCallbacks.put(key, callback);
                return key;
            }
        } finally {
            callbackLock.unlock();
        }
        return null;
    }

    /**
     * Returns the removed callback, or null when the key was not stored.
     */
    public RemoteResultCallback unregisterCallback(String key) {
        callbackLock.lock();
        try {
            return pendingCallbacks.remove(key);
        } finally {
            callbackLock.unlock();
        }
    }

    /**
     * One-shot: the entry is removed in finally after onResult, whether it returned, threw
     * RemoteException (logged) or threw something else (propagated); an unknown key does nothing.
     */
    public void invokeCallback(String key, boolean success, int code, Bundle value) {
        RemoteResultCallback callback = pendingCallbacks.get(key);
        if (callback != null) {
            try {
                callback.onResult(success, code, value);
            } catch (RemoteException e) {
                LogUtils.w(TAG, "warning:", e);
            } finally {
                callbackLock.lock();
                try {
                    pendingCallbacks.remove(key);
                } finally {
                    callbackLock.unlock();
                }
            }
        }
    }

    /**
     * Splits on underscores and parses the first two parts: "5000_2" gives (5000, 2) and
     * "5000_2_9" also gives (5000, 2); an empty key, a key with no underscore or non-numeric parts
     * give null, the last also logging a warning.
     */
    private Pair<Long, Integer> parseCallbackKey(String key) {
        if (TextUtils.isEmpty(key)) return null;
        String[] parts = key.split("_");
        if (parts != null && parts.length >= 2) {
            try {
                long time = Long.parseLong(parts[0]);
                int seqNo = Integer.parseInt(parts[1]);
                return new Pair<>(time, seqNo);
            } catch (NumberFormatException e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        return null;
    }

    /**
     * handlerCenter is set at construction and not reassigned here, so this returns configHelper,
     * which is null until init builds it.
     */
    public CommonParams getConfigHelper() {
        return handlerCenter != null ? configHelper : null;
    }
    //endregion

    //region: init & deinit
    public void init(Context context) {
        long startTimeMs = System.currentTimeMillis();
        if (context != null) {
            if (state == STATE_NOT_CREATED) {
                // The previous handler is saved before crashHandler replaces it.
                defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();//返回默认线程的异常处理器
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                contextRef = new WeakReference<>(context);
                // Throws when no app id is configured; at that point the crash handler is already
                // installed, no component has been created and the state stays STATE_NOT_CREATED.
                loadAppMetaData(context);//获取码源文件清单里的AppMetaData，获取并设置文件里的配置

                // Refreshing before registering gives the first connectivity broadcast a previous
                // snapshot to report.
                networkReceiver = new NetworkReceiver();
                networkReceiver.refreshNetworkInfo();
                context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

                startupModule = (StartupModule) managerCenter.getManager(2);

                threadManager.onCreate();
                httpsEngine.onCreate();
                handlerCenter.onCreate();
                managerCenter.onCreate();
                dbHelperCenter.onCreate();
                reporterCenter.onCreate();
                sysInfoCenter.onCreate();
                eventRecorder.onCreate();
                diagnoser.onCreate();
                pullGameVoucher.onCreate();
                startupModule.onCreate();
                configHelper = new CommonParams(context);

                // Set after every onCreate above, so a thread released from waitUntilReady finds
                // all components created; initSdkComponents runs after this point.
                setState(STATE_CREATED);
            }
            initSdkComponents(context);
        }
        LogUtils.d(TAG, "Create finished, interval = " + (System.currentTimeMillis() - startTimeMs));

    }

    /**
     * Empty or missing values are skipped, so the Bundle keeps any earlier value for the key.
     */
    private void copyStringConfig(Context context, Bundle configInfo, String key) {
        if (context != null && configInfo != null && !TextUtils.isEmpty(key)) {
            String value = AppUtils.getConfigValue(context, key, null);
            if (!TextUtils.isEmpty(value))
                configInfo.putString(key, value);
        }
    }

    /**
     * Always stores a value, so every boolean key ends up present in configInfo.
     */
    private void copyBooleanConfig(Context context, Bundle configInfo, String key) {
        if (context != null && configInfo != null && !TextUtils.isEmpty(key)) {
            boolean value = AppUtils.getConfigValue(context, key, false);
            configInfo.putBoolean(key, value);
        }
    }

    /**
     * Only values above zero are stored: 0 or -1 leaves the key absent, and getInt then gives 0.
     */
    private void copyIntConfig(Context context, Bundle configInfo, String key) {
        if (context != null && configInfo != null && !TextUtils.isEmpty(key)) {
            int value = AppUtils.getConfigValue(context, key, 0);
            if (value > 0)
                configInfo.putInt(key, value);
        }
    }

    /**
     * Order matters: the package name is stored first, the app id check can abort the load, and
     * the prefix strip at the end rewrites a string key copied just before.
     */
    private void loadAppMetaData(Context context) {

        if (context == null) return;

        configInfo.putString("pack_name", context.getPackageName());

        // The id is stored under app_id, which fillReportParams reads; without it the runtime
        // refuses to start.
        String realAppId = AppUtils.getConfigValue(context, "lilith_sdk_app_id", null);
        if (TextUtils.isEmpty(realAppId)) {
            throw new LilithSDKException("Please specify app id for lilith sdk " +
                    "in your config file(/res/values/lilith_sdk_meta_info.xml)...");
        }
        configInfo.putString("app_id", realAppId);

        // Stored as an int under the same meta key, and only when the meta value is present.
        Integer playServiceVersion = AppUtils.getMetaValue(context, "com.google.android.gms.version",
                Integer.class, null);
        if (playServiceVersion != null)
            configInfo.putInt("com.google.android.gms.version", playServiceVersion);

        for (String key : BOOLEAN_META_KEYS)
            copyBooleanConfig(context, configInfo, key);

        for (String key : INT_META_KEYS)
            copyIntConfig(context, configInfo, key);

        for (String key : STRING_META_KEYS)
            copyStringConfig(context, configInfo, key);

        String qqAppId = configInfo.containsKey("lilith_sdk_qq_app_id") ? configInfo.getString("lilith_sdk_qq_app_id") : null;
        // 去掉QQ AppID的tencent前缀
        if (!TextUtils.isEmpty(qqAppId)) {
            // The whole value must be the fixed prefix followed by one or more non-space
            // characters; then only the captured part after the prefix is stored, while a bare
            // prefix or a value containing whitespace stays unchanged.
            Pattern pattern = Pattern.compile("^tencent(\\S+)$");
            Matcher matcher = pattern.matcher(qqAppId);
            if (matcher.matches()) {
                qqAppId = matcher.group(1);
                if (!TextUtils.isEmpty(qqAppId))
                    configInfo.putString("lilith_sdk_qq_app_id", qqAppId);
            }
        }
    }

    /*
    This method loads the properties from lilith_sdk_local.properties under the SDK data path
     */
    private void loadLocalProperties() {
        // The path is the SDK data path joined directly with the file name; a missing file changes
        // nothing.
        String localPropFilePath = SdkPaths.getSdkDataPath() + "lilith_sdk_local.properties";
        File propertiesFile = new File(localPropFilePath);
        if (propertiesFile.exists()) {
            BufferedInputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(propertiesFile));
                Properties props = new Properties();
                props.load(inputStream);
                String value = props.getProperty("lilith_sdk_is_debug");
                // Only the text true, after trimming, turns debug on; any other value leaves the
                // existing flag as it is.
                if (!TextUtils.isEmpty(value) && "true".equals(value.trim()))
                    configInfo.putBoolean("lilith_sdk_is_debug", true);
            } catch (IOException e) {
                LogUtils.w(TAG, "warning:", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.w(TAG, "warning:", e);
                    }
                }
            }
        }
    }

    /**
     * Goes through getReadableConfigInfo, so it throws before init; absent keys put null values
     * into the map.
     */
    public void fillReportParams(Map<String, String> params) {
        if (params == null) return;
        Bundle configInfo = getReadableConfigInfo();
        params.put("pack_name", configInfo.getString("pack_name"));
        params.put("app_id", configInfo.getString("app_id"));
        params.put("game_id", configInfo.getString("lilith_sdk_game_id"));
    }

    /**
     * Same three keys as fillReportParams; org.json removes a key when put is given null, so
     * absent config values leave no entry.
     */
    public void fillReportJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        Bundle configInfo = getReadableConfigInfo();
        try {
            jsonObject.put("pack_name", configInfo.getString("pack_name"));
            jsonObject.put("app_id", configInfo.getString("app_id"));
            jsonObject.put("game_id", configInfo.getString("lilith_sdk_game_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Later Bundles overwrite equal keys; a null Bundle is ignored.
     */
    public void addOuterConfig(Bundle config) {
        if (config != null) {
            outerConfigInfo.putAll(config);
        }
    }

    /**
     * Runs on every init call with a context; apart from the log receiver, which is guarded,
     * repeated calls repeat each step below, including strategy registration and
     * startupModule.start.
     */
    private void initSdkComponents(Context context) {//初始化变量
        appContext = context;
        // Hosts are overridden only when the custom host flag is on and the asset holds valid
        // JSON; bad JSON is printed and leaves both hosts unchanged.
        if (SdkConstants.HttpsConstants.useCustomHost) {
            String configStr = AppUtils.readStringFromAssets(context, "lilith_sdk_override_configs.json");
            if (!TextUtils.isEmpty(configStr)) {
                JSONObject config = null;
                try {
                    config = new JSONObject(configStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (config != null) {
                    if (config.has("host")) {
                        SdkConstants.HttpsConstants.customHost = config.optString("host");
                    }

                    // The secondary host is also passed to LogManager so its logs use the same
                    // override.
                    if (config.has("bi_host")) {
                        SdkConstants.HttpsConstants.customHostSecondary = config.optString("bi_host");
                        LogManager.getInstance().setOverrideLogHost(SdkConstants.HttpsConstants.customHostSecondary);
                    }
                }
            }
        }

        // This reads LilithSDK.isForeign(), while registerStrategies reads isForeignInConfig()
        // from configInfo.
        LogManager.getInstance().setIsDomestic(!LilithSDK.getInstance().isForeign());//是否为国内
        // The debug flag and channel id are set before onCreate, which receives the application
        // object.
        LogManager.getInstance().setDebug(isDebug());
        LogManager.getInstance().setChannelId(AppUtils.getChannelID(getContext()));
        LogManager.getInstance().setLogProcessListener(new SdkLogProcessListener(this, context));
        LogManager.getInstance().onCreate(LilithSDK.getInstance().getApplication());

        // Only the SDK process sends the init report; the main process just logs that it skipped.
        if (LilithSDK.getInstance().isSDKProcess()) {
            LogManager.getInstance().reportInit();
            Log.d("LogManager", "sdk process: report init");
        } else {
            Log.d("LogManager", "mainProcess: report init");
        }

        registerStrategies();

        managerCenter.initManagers();
        reporterCenter.startReporters();

        // When the main activity is found, its manifest orientation becomes BaseActivity's
        // default.
        ActivityInfo mainActivityInfo = AppUtils.getMainActivityInfo(context);//获取AndroidManifest.xml文件中的MainActivity
        if (mainActivityInfo != null)
            BaseActivity.setDefaultScreenOrientation(mainActivityInfo.screenOrientation);//设置BaseActivity的屏幕方向

        // Both toasts use the application context, so they do not hold on to the passed context.
        if (this.isDebug() && context != null) {//显示调试信息
            Toast.makeText(context.getApplicationContext(), "Attention!Debug Mode!!" +
                    "DONT PUBLISH THIS!!", Toast.LENGTH_SHORT).show();
            Toast.makeText(context.getApplicationContext(), "SDK Version: " +
                    AppUtils.getSDKVersionName(context.getApplicationContext()) +
                    "(" + AppUtils.getSDKVersionCode(context.getApplicationContext()) + ")", Toast.LENGTH_SHORT).show();
        }

        startupModule.start();

        // The native_tomb file in the app's files directory is handed to NativeTombThread only
        // when it exists.
        File nativeTomb = new File(context.getFilesDir(), "native_tomb");
        if (nativeTomb.exists()) {
            new NativeTombThread(SdkRuntime.this, nativeTomb).start();
        }

        // One log receiver is registered, by the first init; destroy unregisters it.
        if (this.logReceiver == null) {
            this.logReceiver = new LogReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SdkConstants.DataKeys.getErrorLogAction(context));
            // From API 33 the receiver is registered as not exported, so it takes only broadcasts
            // from this app and the system; older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(logReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(logReceiver, intentFilter);
            }
        }

        // WebView contents debugging is turned on only for debuggable builds on API 19 and above.
        if (AppUtils.isDebuggable(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * fillReportParams supplies pack_name, app_id and game_id first and throws before init; the
     * later steps add app_uid when a user is logged in, plus the device ABI and the compile SDK
     * version when they are non-empty.
     */
    public Map<String, String> buildCommonParams(Context context) {
        Map<String, String> commonParams = new HashMap<>();
        fillReportParams(commonParams);
        UserStore store = (UserStore) getManager(0);
        User user = store.getCurrentUser();
        if (user != null) {
            commonParams.put("app_uid", "" + user.getAppUid());
        }

        String abi = DeviceUtils.retrieveDeviceAbi();
        if (!TextUtils.isEmpty(abi)) commonParams.put("device_abi", abi);

        // 编译 SDK 的版本
        String lilithSdkVersion = AppUtils.getMetaValue(context, "lilith_third_version", String.class, null);
        if (!TextUtils.isEmpty(lilithSdkVersion)) commonParams.put("sdk_version", lilithSdkVersion);

        try {
            // This replaces the app_id from fillReportParams only when configInfo holds a
            // non-empty value under this key; loadAppMetaData stores the id under app_id, so this
            // key is present only if written through the writable Bundle.
            String id = configInfo.getString("lilith_sdk_app_id");
            if (!TextUtils.isEmpty(id)) {
                commonParams.put("app_id", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    /**
     * game_id and sdk_version are always set; login_type and open_id only when a current user
     * exists.
     */
    public Map<String, String> buildLoginParams(Context context) {
        Bundle configInfo = getReadableConfigInfo();
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_id", configInfo.getString("lilith_sdk_game_id"));

        // 编译 SDK 的版本
        commonParams.put("sdk_version", "" + AppUtils.getSDKVersionName(context));
        UserStore store = (UserStore) getManager(0);
        User user = store.getCurrentUser();
        if (user != null) {
            commonParams.put("login_type", Integer.toString(user.getLoginType().getLoginType()));
            // Plain string concatenation: a configured value abc and uid 42 give abc-42, and an
            // absent value gives null-42.
            commonParams.put("open_id", AppUtils.getConfigValue(context, "lilith_sdk_daike_app_id", null) + "-" + user.getAppUid());
        }
        return commonParams;
    }

    /**
     * The trac value is stored as text, so an absent key gives "0"; RAM and the shared preferences
     * use appContext, which initSdkComponents sets, and the preference file is named after the
     * package with the .device_info suffix.
     */
    public Map<String, String> buildDeviceParams(Context context) {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("lilith_trac", String.valueOf(SdkRuntime.getInstance().getReadableConfigInfo().getInt("lilith_sdk_report_trac")));
        fillReportParams(commonParams);

        String abi = DeviceUtils.retrieveDeviceAbi();
        if (!TextUtils.isEmpty(abi)) commonParams.put("device_abi", abi);

        try {
            commonParams.put("device_ram", DeviceUtils.getTotalRAM(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sp = appContext.getSharedPreferences(context.getPackageName() + ".device_info", Context.MODE_PRIVATE);
        // A cached ad id is returned at once; otherwise the calling thread blocks on AD_ID_LOCK
        // below until it is notified.
        if (sp.contains("google_aid_new")) {
            String google_aid = sp.getString("google_aid_new", null);
            commonParams.put("google_aid_new", google_aid);
        } else {
            // AdIdWaitTimeout is scheduled just before the wait below begins. The lock is held from
            // before the lookup, so an answer cannot notify before the wait.
            synchronized (AD_ID_LOCK) {
                scheduleDelayed();
                Adjust.getGoogleAdId(context, new GoogleAdIdCallback(this, sp, commonParams));
                //等待获取google aid
                try {
                    AD_ID_LOCK.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return commonParams;
    }

    /**
     * One static monitor shared by every instance; package-visible so other classes in this
     * package can synchronize on it.
     */
    final static Object AD_ID_LOCK = new Object();

    /**
     * The auto and facebook login strategies are always registered; then either the foreign set
     * (six login, five pay) or the domestic set (five login, six pay) follows, with TYPE_ALI and
     * TYPE_ALI_ACL mapped to the same class.
     */
    private void registerStrategies() {//若不是海外，则使用与国内登录、支付相关的策略
        StrategyRegistry.registerLoginStrategy(LoginType.TYPE_AUTO_LOGIN, AutoLoginStrategy.class);
        StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_FACEBOOK_LOGIN, "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy");
        // Reads the flag from configInfo, filled at load time from the manifest and resource keys.
        if (isForeignInConfig()) {
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.abroad.strategy.login.AbroadLilithLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_GOOGLE_LOGIN, "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_LINE_LOGIN, "com.galnotra.sdk.base.strategy.login.line.LineLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_TWITTER_LOGIN, "com.galnotra.sdk.base.strategy.login.twitter.TwitterLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN, "com.galnotra.sdk.base.strategy.login.google_plus.GooglePlusLoginStrategy");

            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_GOOGLE, "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_PLAY_PHONE, "com.galnotra.sdk.base.strategy.pay.playphone.PlayPhonePayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_MY_CARD, "com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_HUAWEI_ABROAD, "com.galnotra.sdk.base.strategy.pay.payhuawei.abroad.HuaweiAbroadPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_SAMSUNG, "com.galnotra.sdk.base.strategy.pay.samsung.SamsungPayStrategy");
        } else {
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.domestic.strategy.login.DomesticQuickLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.domestic.strategy.login.DomesticLilithLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_MOBILE_LOGIN, "com.galnotra.sdk.domestic.strategy.login.MobileLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_WECHAT_LOGIN, "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            StrategyRegistry.registerLoginStrategyByName(LoginType.TYPE_QQ_LOGIN, "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");

            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_WECHAT, "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_UNION, "com.galnotra.sdk.base.strategy.pay.union.UnionPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_PAYSSION, "com.galnotra.sdk.base.strategy.pay.paypayssion.PayssionPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_PAYPAL, "com.galnotra.sdk.base.strategy.pay.paypal.PaypalPayStrategy");
            StrategyRegistry.registerPayStrategyByName(PayType.TYPE_ALI_ACL, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
        }
    }

    /**
     * Sets STATE_DESTROYED first, which wakes waitUntilReady callers, then tears down listeners
     * and components; the getters keep working afterwards because they reject only
     * STATE_NOT_CREATED.
     */
    public void destroy() {
        setState(STATE_DESTROYED);
        httpsEngine.onDestroy();
        eventDispatcher.removeAllListeners();
        handlerCenter.onDestroy();
        managerCenter.onDestroy();
        dbHelperCenter.onDestroy();
        reporterCenter.onDestroy();
        threadManager.onDestroy();
        sysInfoCenter.onDestroy();
        eventRecorder.onDestroy();
        diagnoser.onDestroy();

        // The receiver fields are not cleared, so a later init skips registering a log receiver
        // because logReceiver is still set.
        if (networkReceiver != null) {
            getInstance().getContext().unregisterReceiver(networkReceiver);
        }
        if (logReceiver != null) {
            getInstance().getContext().unregisterReceiver(logReceiver);
        }
        LogManager.getInstance().onDestory();
    }
    //endregion

    public void bindHttpsEngine() {//绑定https引擎
        // Goes through getHttpsEngine, so it throws before init.
        HttpsEngineHolder.getInstance().setEngine(getHttpsEngine());
    }

    /**
     * The app id is read again from the app's config, not from configInfo; without one the method
     * returns without posting. The attempt counters are passed on to PoolConfigCallback, and the
     * task runs on the background handler.
     */
    public void fetchPoolConfig(final int attemptsMade, final int attemptsLeft) {
        String appId = AppUtils.getConfigValue(getContext(), "lilith_sdk_app_id", null);
        if (TextUtils.isEmpty(appId)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("pool_id", appId);
        PoolConfigCallback fetchCallback = new PoolConfigCallback(this, attemptsMade, attemptsLeft);
        getThreadManager().getBackgroundHandler().post(new PoolConfigTask(this, params, fetchCallback));//post，调用网络请求
    }

    void sendQrcodeResult(boolean success, String pathInside) {
        // The action comes from getSdkAction, and sendBroadcast restricts delivery to this
        // package.
        String action = SdkConstants.DataKeys.getSdkAction(getContext());
        // Receivers tell this broadcast apart by the int extra type, here 25, and read the success
        // flag and the inside path.
        Intent intent = new Intent(action);
        intent.putExtra("type", 25);
        intent.putExtra("success", success);
        intent.putExtra("qrcode_inside_path", pathInside);
        sendBroadcast(intent);
    }

    /**
     * Uses the same action with only type 37 set; it goes through getInstance, which is the same
     * object as this.
     */
    public void sendRefreshBroadcast() {
        String action = SdkConstants.DataKeys.getSdkAction(SdkRuntime.getInstance().getContext());
        Intent intent = new Intent(action);
        intent.putExtra("type", 37);
        SdkRuntime.getInstance().sendBroadcast(intent);
    }
}
