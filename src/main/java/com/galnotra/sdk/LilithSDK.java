/*
 * Splits an SDK between the app's main process and a companion process whose name ends in
 * SDK_PROCESS_NAME, and gives the main process one facade for both. init reads the running process
 * name and sets up one side. The SDK side starts SdkRuntime. The main side installs an
 * uncaught-exception handler, registers two broadcast receivers, binds SDKRemoteService and starts
 * analytics. Most public calls forward to the bound IRemoteService; while it is null, some calls
 * store their arguments in PendingCalls or queue a Runnable in pendingRunnables, and
 * flushPendingCalls replays them once a service is set. Broadcasts arriving from the SDK process
 * are decoded by an integer type into observer notifications, dialogs or further reports.
 */
package com.galnotra.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.service.SDKRemoteService;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton kept in the static instance field and created by reflection in getInstance, so
 * subclasses can take its place. It also implements the customer-service interface by delegating
 * to a reflectively loaded CustomerServiceProxy.
 */
public class LilithSDK extends AbstractLilithSDK implements CustomerServiceInterface {
    /**
     * Appended to the package name to recognise the SDK process in isSDKProcess. The main process
     * also passes it as the WebView data-directory suffix.
     */
    public static final String SDK_PROCESS_NAME = ":lilith_sdk";
    private static final String TAG = "LilithSDK";
    /**
     * Shared by every getInstance call. It is replaced whenever a caller asks for a class that the
     * current instance is not assignable to.
     */
    private static LilithSDK instance;
    /**
     * Set only in init. Until then isMainProcess and isSDKProcess both return false, because the
     * name is empty.
     */
    private String processName;
    private SdkProcessReceiver sdkReceiver;
    private MainProcessReceiver mainReceiver;
    /**
     * The default handler that was active before initMainProcess installed sdkExceptionHandler. It
     * is kept package-visible so that handler can be reached from other classes in this package.
     */
    Thread.UncaughtExceptionHandler previousExceptionHandler;

    /**
     * Null until initCustomerService finds a usable class. Every customer-service method checks it
     * and does nothing when it is null; getUnreadMsgCount returns 0 in that case.
     */
    public CustomerServiceProxy mCustomerServiceProxy;
    /**
     * Set on every reportResume. The receivers use it to find an activity to host dialogs and
     * verification screens. It is a weak reference, so it can read null once the activity is
     * collected.
     */
    WeakReference<Activity> activityRef;
    /**
     * Rebuilt on each reportOnCreate that gets a non-null activity. The sign-in and leaderboard
     * methods use component 0; startGeeTestVarify uses component 1.
     */
    private ComponentManager googleComponents;
    /**
     * Strong reference to the activity last passed to reportOnCreate, including null. getActivity
     * returns it.
     */
    private Activity currentActivity=null;

    /**
     * Null until the connection callback sets it. Most methods copy it into a local first, so the
     * null check and the call use the same reference.
     */
    IRemoteService remoteService = null;
    /**
     * Holds the latest locale, orientation and init config that could not be sent because
     * remoteService was null. flushPendingCalls replays them.
     */
    private final PendingCalls pendingCalls = new PendingCalls();
    // Calls made before the remote service is connected; run once it is
    final Queue<Runnable> pendingRunnables = new LinkedBlockingQueue<>();
    /**
     * Created with the object and never reassigned in this class, so the report methods call it
     * without a null check. In the main process it is started in initMainProcess.
     */
    private AnalyticsProxy analytics = new AnalyticsProxy();

    /**
     * Protected so that instances come from getInstance, which reaches this constructor through
     * reflection, or from subclass constructors.
     */
    protected LilithSDK() {
    }

    /**
     * Any existing instance satisfies this overload, including a subclass instance, because
     * LilithSDK.class is assignable from every subclass.
     */
    public static LilithSDK getInstance() {
        return getInstance(LilithSDK.class);
    }

    /**
     * Double-checked creation. For example, if instance is a plain LilithSDK and a caller asks for
     * SubSDK, the check fails and a new SubSDK replaces it; a later getInstance() then returns
     * that SubSDK. The lock is the requested Class object, so requests for different classes do
     * not exclude each other. A null class returns null. If construction throws, the stack trace
     * is printed and whatever instance already existed, possibly null, is returned.
     */
    public static <T extends LilithSDK> T getInstance(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        if (instance == null || !clazz.isAssignableFrom(instance.getClass())) {
            synchronized (clazz) {
                if (instance == null || !clazz.isAssignableFrom(instance.getClass())) {
                    try {
                        Constructor<T> constructor = clazz.getDeclaredConstructor();
                        // Needed because the constructor is protected here and may be private in a
                        // subclass.
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Unchecked cast. On the normal path the isAssignableFrom check above guarantees the type.
        return (T) instance;
    }

    /**
     * Built together with the object, holding this instance. It becomes the process default only
     * in initMainProcess.
     */
    private final Thread.UncaughtExceptionHandler sdkExceptionHandler =
            new SdkUncaughtExceptionHandler( this
            );

    /**
     * initBase must run first, because getContext, and so both process checks, depend on it. A
     * process that is neither the main nor the SDK process gets only the base initialisation. The
     * method is final, so subclasses customise through initSdkProcess and initMainProcess instead.
     */
    public final void init(Application application) {
        initBase(application);

        Context context = getContext();
        if (context != null) {
            processName = AppUtils.getRunningProcessName(context);
            LogUtils.d(TAG, "process name = " + processName);
            if (isSDKProcess()) {
                initSdkProcess(context);
            } else if (isMainProcess()) {
                initMainProcess(context);
            }
        }
    }

    /**
     * The process checks run after releaseBase and still call getContext. If getContext returns
     * null by then, both checks are false and no per-process teardown runs.
     */
    public final void unInit() {
        releaseBase();

        if (isSDKProcess()) {
            uninitSdkProcess();
        } else if (isMainProcess()) {
            uninitMainProcess();
        }
    }

    public void setShouldUseOverridedConfig(boolean useOverridedConfig) {
        // Writes a static flag, so the choice applies to the whole process and not just to this
        // instance.
        SdkConstants.HttpsConstants.useCustomHost = useOverridedConfig;
    }

    /**
     * The same object is passed to bindService and to unbindService. Android matches the unbind
     * against this exact connection instance.
     */
    private final ServiceConnection serviceConnection=
            new RemoteServiceConnection(this);

    /**
     * Accumulates every key ever passed to setInitConfig, whether or not it has reached the
     * service yet.
     */
    private Bundle initConfig = new Bundle();

    /**
     * Returns a copy, so changes the caller makes to the result do not reach the stored config.
     * Bundle.putAll copies entries shallowly, so values that are objects are shared.
     */
    public Bundle getInitConfig() {
        Bundle config = new Bundle();
        config.putAll(initConfig);

        return config;
    }

    /**
     * When no service is bound, the callback is answered at once with onResult(false, -1, bundle)
     * carrying errMsg; nothing is queued. If the remote call throws, only the stack trace is
     * printed and this method never calls the callback.
     */
    public void httpGeeTest(int type, Bundle data, IGeeTestCallback callback) {
        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.httpGeeTest(type, data, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("errMsg", "Service unavailable");

                try {
                    callback.onResult(false, -1, bundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns nothing and does nothing without a service. A device_score extra is delivered to
     * observers by the type 1006 branch of SdkProcessReceiver.
     */
    public void getDeviceSore() {
        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.getDeviceScore();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * URL is Serializable, so it travels in the Bundle. Without a service the same bundle is
     * queued as an AddDiagnoseUrlTask for flushPendingCalls.
     */
    public void addDiagnoseUrl(URL url) {
        if (url == null) {
            return;
        }

        final Bundle param = new Bundle();
        param.putSerializable("url", url);

        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.addDiagnoseUrl(param);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingRunnables.offer(
                    new AddDiagnoseUrlTask(
                            this,
                            param
                    ));
        }
    }

    /**
     * Receives the Object[] payloads built by SdkProcessReceiver. It is only filled outside the
     * SDK process.
     */
    protected final ObserverManager<SDKObserver> observers = new ObserverManager<>();

    /**
     * Ignored in the SDK process. Before init, processName is empty, so isSDKProcess is false and
     * the observer is still added.
     */
    public void addSDKObserver(SDKObserver observer) {
        if (!isSDKProcess()) {
            observers.addObserver(observer);
        }
    }

    public void addSDKObserver(SDKObserver observer, Handler handler) {
        if (!isSDKProcess()) {
            observers.addObserver(observer, handler);
        }
    }

    public void removeSDKObserver(SDKObserver observer) {
        if (!isSDKProcess()) {
            observers.removeObserver(observer);
        }
    }

    /**
     * Compares the trimmed process name exactly. With package com.example.game, "com.example.game"
     * is main, "com.example.game:lilith_sdk" is the SDK process, and any other suffix makes both
     * checks false.
     */
    public final boolean isMainProcess() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        return (!TextUtils.isEmpty(processName) && processName.trim().equals(context.getPackageName()));
    }

    public final boolean isSDKProcess() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        return (!TextUtils.isEmpty(processName) && processName.trim().equals(context.getPackageName() + SDK_PROCESS_NAME));
    }

    /**
     * The delay is passed through unchanged. Without a service the request is dropped.
     */
    public final void killSDKProcess(long delayTime) {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.killSDKProcess(delayTime);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replays pending work in a fixed order: config, locale, orientation, then queued tasks. Each
     * flag is cleared only after its remote call returns, so a RemoteException leaves that item
     * pending for the next flush. A flagged config that is null or empty is neither sent nor
     * cleared. Tasks run on the calling thread.
     */
    final void flushPendingCalls() {
        if (remoteService != null) {
            if (pendingCalls.configFlag) {
                if (pendingCalls.config != null && !pendingCalls.config.isEmpty()) {
                    try {
                        remoteService.setInitConfig(pendingCalls.config);
                        pendingCalls.setPendingConfig(false, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (pendingCalls.localeFlag) {
                if (pendingCalls.locale != null) {
                    try {
                        remoteService.setLocale(pendingCalls.locale.getLanguage(), pendingCalls.locale.getCountry());
                        pendingCalls.setPendingLocale(false, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (pendingCalls.orientationFlag) {
                try {
                    // No null check is needed here: setPendingOrientation(true, ...) always stores
                    // a concrete value, and clearing resets it to -1.
                    remoteService.setOrientation(pendingCalls.orientationValue);
                    pendingCalls.setPendingOrientation(false, -1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            Runnable pendingRunnable;
            // Polls until the queue is empty, so tasks offered while the drain is running are also
            // run in this pass.
            while ((pendingRunnable = pendingRunnables.poll()) != null) {
                pendingRunnable.run();
            }
        }
    }

    /**
     * Protected hook for subclasses. In this class it only starts SdkRuntime in the SDK process.
     */
    protected void initSdkProcess(Context context) {
        SdkRuntime.getInstance().init(context);
    }

    protected void uninitSdkProcess() {
        SdkRuntime.getInstance().destroy();
    }

    protected void initMainProcess(Context context) {
        // Saved before the replacement, so the handler that was previously the default can still
        // be reached.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(sdkExceptionHandler);

        sdkReceiver = new SdkProcessReceiver();
        IntentFilter filter = new IntentFilter();

        // Both action strings are derived from the context, so each app listens on its own
        // actions. SdkProcessReceiver takes the SDK action and MainProcessReceiver takes the
        // outside action.
        filter.addAction(SdkConstants.DataKeys.getSdkAction(context));
        registerAppReceiver(context, sdkReceiver, filter);

        mainReceiver = new MainProcessReceiver();
        IntentFilter filterMain = new IntentFilter();
        filterMain.addAction(SdkConstants.DataKeys.getOutsideAction(context));
        registerAppReceiver(context, mainReceiver, filterMain);

        Intent bindIntent = new Intent(context, SDKRemoteService.class);
        // BIND_AUTO_CREATE starts SDKRemoteService if it is not running. The connection arrives
        // later through serviceConnection, so remoteService is still null for the rest of this
        // method, and calls made meanwhile take their pending or queued paths.
        context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (analytics != null) {
            analytics.onCreate();
            analytics.start();
        }

        // The ShutdownHook receives this instance and runs when the JVM begins an orderly
        // shutdown.
        Runtime.getRuntime().addShutdownHook(
                new ShutdownHook(
                        this
                ));

        // A protected hook, so a subclass can install a different JniBridge.
        initJniBridge();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // WebView requires setDataDirectorySuffix before any WebView is created in the
            // process, and throws otherwise. That makes this call order-sensitive, and it must
            // come before any WebView use in the main process.
            WebView.setDataDirectorySuffix(LilithSDK.SDK_PROCESS_NAME);
        }
    }

    /**
     * On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
     * Older releases have no such flag, so the plain overload is used.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Prefers the HelpShift class on API 16+ and falls back to the Daike class on API 14+. A class
     * is used only if it is present and extends CustomerServiceProxy. Each call builds a new proxy
     * and assigns it to mCustomerServiceProxy, releasing the one before.
     */
    private void initCustomerService(Context context){
        Class<?> proxyClass = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                proxyClass = Class.forName("com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(proxyClass==null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                proxyClass = Class.forName("com.galnotra.sdk.base.customerservice.daike.DaikeCustomerService");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The isAssignableFrom check keeps the cast below from failing on a class that is found
        // but has the wrong type.
        if (proxyClass != null && CustomerServiceProxy.class.isAssignableFrom(proxyClass)) {
            try {
                // The previous proxy is released before a new one is built, because types 3, 23,
                // 24 and 28 each call this method again.
                if (mCustomerServiceProxy != null) {
                    mCustomerServiceProxy.release();
                }
                // Class.newInstance needs an accessible no-argument constructor. Only
                // InstantiationException and IllegalAccessException are caught, so an exception
                // from setCaller, init or setOrientation reaches the receiver.
                mCustomerServiceProxy = (CustomerServiceProxy) proxyClass.newInstance();
                mCustomerServiceProxy.setCaller(this);
                mCustomerServiceProxy.init(context);

                // Gives the new proxy the orientation from the last setOrientation call, portrait
                // by default.
                mCustomerServiceProxy.setOrientation(orientation);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * sdkReceiver is null unless initMainProcess ran, so the early return skips teardown when
     * there is nothing to undo. Both receivers were registered together, so mainReceiver is
     * assumed present too.
     */
    protected void uninitMainProcess() {
        Context context = getContext();
        if (context == null || sdkReceiver == null) {
            return;
        }

        context.unregisterReceiver(sdkReceiver);
        context.unregisterReceiver(mainReceiver);
        context.unbindService(serviceConnection);

        if (analytics != null) {
            analytics.onDestroy();
        }
        // The proxy is released, but the field keeps pointing at it.
        if(mCustomerServiceProxy!=null){
            mCustomerServiceProxy.release();
        }
    }

    protected void initJniBridge() {
        JniBridge.setInstance(new JniBridge());
    }

    /**
     * Called for type 2 broadcasts. Main-process wiring is torn down first, then RestartTask runs
     * 300 ms later. new Handler() uses the calling thread's Looper; a receiver registered without
     * a Handler runs onReceive on the main thread, which has one.
     */
    final void restartSdkProcess() {
        uninitMainProcess();

        Handler handler = new Handler();
        handler.postDelayed(
                new RestartTask(
                        this
                ), 300);
    }

    /**
     * A null config is ignored. When no service is bound, a copy is stored, so later changes to
     * the caller's bundle do not affect the replay. Pending configs replace each other rather than
     * merge: calling with {a} and then {b} before connecting sends only {b} on flush, while
     * initConfig holds both a and b.
     */
    public void setInitConfig(Bundle initConfig) {
        if (initConfig != null) {
            IRemoteService service = remoteService;
            if (service != null) {
                try {
                    service.setInitConfig(initConfig);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Bundle config = new Bundle();
                config.putAll(initConfig);

                pendingCalls.setPendingConfig(true, config);
            }

            this.initConfig.putAll(initConfig);
        }
    }

    @Override
    public void setLocale(Locale locale) {
        // The base class sees every locale, including null. Only a non-null locale goes on to the
        // proxy and the service.
        super.setLocale(locale);

        if (locale != null) {
            if (mCustomerServiceProxy != null) {
                mCustomerServiceProxy.setLocale(locale);
            }
            IRemoteService service = remoteService;
            if (service != null) {
                try {
                    // Sent as a language and country pair. For example, Locale.US becomes "en" and
                    // "US".
                    service.setLocale(locale.getLanguage(), locale.getCountry());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the latest locale is kept. Earlier pending values are overwritten.
                pendingCalls.setPendingLocale(true, locale);
            }
        }
    }

    /**
     * Portrait until setOrientation changes it. initCustomerService reads it when building a new
     * proxy.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void setOrientation(int orientation) {
        // Stored before anything else, so a proxy built later also gets this value.
        this.orientation = orientation;
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.setOrientation(orientation);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingCalls.setPendingOrientation(true, orientation);
        }

        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.setOrientation(orientation);
        }
    }

    /**
     * The listener is not stored here. It reaches only the proxy present at call time, and calls
     * made before one exists have no effect.
     */
    @Override
    public void setCustomerServiceListener(CustomerServiceInterface.CustomerServiceListener listener) {
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.setCustomerServiceListener(listener);
        }
    }

    @Override
    public void showFAQs(Activity fromActivity, Bundle configBundle) {
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.showFAQs(fromActivity, configBundle);
        }
    }

    /**
     * Returns 0 when no customer-service proxy has been built.
     */
    @Override
    public int getUnreadMsgCount() {
        if (mCustomerServiceProxy != null) {
            return mCustomerServiceProxy.getUnreadMsgCount();
        }
        return 0;
    }

    @Override
    public void showConversationWithOrderAbnormity(Activity fromActivity) {
    }

    @Override
    public void showConversation(Activity fromActivity, Bundle configBundle) {
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.showConversation(fromActivity, configBundle);
        }
    }

    @Override
    public void showRate(Activity fromActivity, String rateTag, CustomerServiceInterface.RateActionListener listener) {
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.showRate(fromActivity, rateTag,listener);
        }
    }

    @Override
    public void saveExtraInfo(Bundle extraInfo) {
        if (mCustomerServiceProxy != null) {
            mCustomerServiceProxy.saveExtraInfo(extraInfo);
        }
    }

    /**
     * A synchronous IPC call. The result is unwrapped from the "User" key. Null means no service,
     * a null bundle, or a RemoteException; the caller cannot tell these apart.
     */
    @Override
    public User queryCurrentUser() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                Bundle data = service.queryCurrentUser();
                if (data != null) {
                    return (User) data.getSerializable("User");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same contract as queryCurrentUser, using the "UserInfo" key.
     */
    @Override
    public UserInfo queryCurrentUserInfo() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                Bundle data = service.queryCurrentUserInfo();
                if (data != null) {
                    return (UserInfo) data.getSerializable("UserInfo");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns false both when the user is not new and when the service is unavailable or throws.
     */
    @Override
    public boolean isCurrentUserNewReg() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                return service.isCurrentUserNewReg();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setAudit(boolean isAudit) {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.setAudit(isAudit);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the remote call returned without a RemoteException. It says nothing about
     * what the service did.
     */
    @Override
    public boolean clearAutoLogin() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.clearAutoLogin();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Keys the activity's launch intent as "intent" and the role as "roleInfo". Either key is
     * omitted when its argument is null. Nothing is queued without a service.
     */
    @Override
    public void reportRoleInfo(Activity activity, int subEventId, RoleInfo roleInfo) {
        Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }
        if (roleInfo != null) {
            bundle.putSerializable("roleInfo", roleInfo);
        }

        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportRoleInfo(subEventId, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean report(String eventName, String eventTag, String... extras) {
        // Analytics records the event first and always. The return value reflects only the remote
        // dispatch, so false does not mean the event was lost locally.
        analytics.report(eventName, eventTag, extras);

        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.report(eventName, eventTag, extras);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean report(int subEventId, String eventName, String eventTag, String... extras) {
        // Same split as the other report overload: local analytics always, remote only when bound,
        // with the result true only for the remote part.
        analytics.report(subEventId, eventName, eventTag, extras);

        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.report(subEventId, eventName, eventTag, extras);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like the report* methods below, this sends only while bound, returns true when the remote
     * call did not throw, and drops the event otherwise.
     */
    public boolean reportInit() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportInit();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportGetVersion() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportGetVersion();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportBeginLogin(int loginType, String loginImei) {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportBeginLogin(loginType, loginImei);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * saveLoginInfo calls this with empty strings for loginImei and gameAccount.
     */
    public boolean reportEndLogin(int loginType, String loginImei,
                                  String gameAccount, boolean oldUser) {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportEndLogin(loginType, loginImei, gameAccount, oldUser);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Also reached from type 22 broadcasts, which carry these values as extras.
     */
    public boolean reportDownload(String fileName,
                                  int fileSize,
                                  String startTime,
                                  String endTime,
                                  boolean downloadSuccess) {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportDownload(
                        fileName,
                        fileSize,
                        startTime,
                        endTime,
                        downloadSuccess
                );
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportPrePay() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportPrePay();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Called from the type 5 branch of SdkProcessReceiver when its success extra is false.
     */
    public boolean reportPayFailed() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportPayFailed();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Called from the type 5 branch when its success extra is true.
     */
    public boolean reportPaySuccess() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportPaySuccess();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportErrorLog(String errorMessage) {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportErrorLog(errorMessage);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean reportWithRevenue(String eventName, String eventTag, String currencySymbol, double revenue, String... extras) {
        // Analytics always receives the revenue event; the boolean covers only the service call.
        analytics.reportWithRevenue(eventName, eventTag, currencySymbol, revenue, extras);

        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportWithRevenue(eventName, eventTag, currencySymbol, revenue, extras);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean reportWithRevenue(int subEventId, String eventName, String eventTag, String currencySymbol, double revenue, String... extras) {
        analytics.reportWithRevenue(subEventId, eventName, eventTag, currencySymbol, revenue, extras);

        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.reportWithRevenue(subEventId, eventName, eventTag, currencySymbol, revenue, extras);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean reportToLilith(String eventTag, String... extras) {
        // Sends the event twice, under sub-event ids 1 and 14 with a null tag. The &&
        // short-circuits: without a service the first report returns false, so the second is never
        // called and analytics sees only the id 1 copy.
        return report(1, eventTag, null, extras) && report(14, eventTag, null, extras);
    }

    @Override
    public boolean reportToLilithImmediate(String eventTag, String... extras) {
        // Same as reportToLilith, with the tag "immediate" on both copies and the same
        // short-circuit.
        return report(1, eventTag, "immediate", extras) && report(14, eventTag, "immediate", extras);
    }

    @Override
    public void reportResume(Activity activity) {
        super.reportResume(activity);

        analytics.onResume(activity);
        // Every resume repoints activityRef, so dialogs raised by the receivers attach to the most
        // recently resumed activity.
        activityRef=new WeakReference<Activity>(activity);

        // Each resume starts a fresh thread, so the remote reporting done there stays off the
        // caller's thread.
        Thread reportThread = new ResumeReportThread(this, activity);
        reportThread.start();
    }

    @Override
    public void reportPause(Activity activity) {
        super.reportPause(activity);

        // activityRef is not cleared on pause. It still refers to this activity until the next
        // resume or until it is collected.
        analytics.onPause(activity);

        Thread reportThread = new PauseReportThread(
                this,
                activity
        );

        reportThread.start();
    }

    /**
     * Order matters: the components are built, then the permission path runs, then the JNI bridge
     * is told, then the service, and analytics comes last. onPermissionReady runs at once when the
     * caller says permissions are ready or the API level is above P. Otherwise READ_PHONE_STATE is
     * requested with code 20030. If requestPermissions returns false, the notice is sent here; if
     * it returns true, PermissionCallback sends it when the result arrives.
     */
    @Override
    public void reportOnCreate(Activity activity, boolean isPermissionReady) {
        super.reportOnCreate(activity);

        this.currentActivity=activity;
        if (activity!=null){
            // A new ComponentManager replaces the old one on every create. Component 0 is then
            // told to initialise against this activity.
            googleComponents=new ComponentManager();
            googleComponents.attach(activity);
            googleComponents.loadComponents();
            android.util.Log.i("GoogleSignIn", "reportOnCreate getComponent");
            LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
            if (googleMod!=null){
                googleMod.invoke("initInActivity",activity);
            }

        }

        if (isPermissionReady) {
            onPermissionReady();
        } else {
            // Above P means API 29 and later. On those releases this path never requests
            // READ_PHONE_STATE.
            if(Build.VERSION.SDK_INT> Build.VERSION_CODES.P){
                onPermissionReady();
            }else {
                if (!PermissionManager.getInstance().requestPermissions(activity, 20030,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback())) {
                    onPermissionReady();
                }
            }
        }

        JniBridge.onActivityCreated(activity);

        Bundle bundle = new Bundle();

        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }

        // Without a service, the bundle is kept in a CreateReportTask, so the create report is
        // replayed by flushPendingCalls rather than lost.
        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportOnCreate(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingRunnables.offer(
                    new CreateReportTask(
                            this,
                            bundle
                    ));
        }
        analytics.onActivityCreate(activity);
    }

    @Override
    public void reportOnCreate(Activity activity) {
        // Treats permissions as not ready, so older releases go through the READ_PHONE_STATE
        // request.
        reportOnCreate(activity, false);
    }

    /**
     * Either calls the service now or queues PermissionReadyReportTask for flushPendingCalls. A
     * missing service never drops the notice.
     */
    private void onPermissionReady() {
        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportPermissionReady();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingRunnables.offer(
                    new PermissionReadyReportTask(
                            this
                    ));
        }
    }

    @Override
    public void reportOnNewIntent(Activity activity, Intent intent) {
        super.reportOnNewIntent(activity, intent);

        // Carries the new intent argument, not activity.getIntent(), and only when activity is
        // non-null. A null activity sends an empty bundle.
        Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", intent);
        }

        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportOnNewIntent(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingRunnables.offer(
                    new NewIntentReportTask(
                            this,
                            bundle
                    ));
        }
        analytics.onNewIntent(activity,intent);
    }

    /**
     * The host activity must forward its permission results here. Otherwise PermissionManager
     * never learns the outcome of the request made in reportOnCreate.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {

        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    }

    /**
     * Both managers receive every result. Each one filters the request codes it owns.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PermissionManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        VerifyServiceManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void reportStart(Activity activity) {
        super.reportStart(activity);

        // Same bundle shape as reportStop: the activity's launch intent under "intent". It is
        // queued as a StartReportTask while unbound.
        Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }

        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportStart(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingRunnables.offer(
                    new StartReportTask(
                            this,
                            bundle
                    ));
        }
    }

    @Override
    public void googleSignIn(Activity activity) {

        // googleComponents exists only after a reportOnCreate with a non-null activity. Before
        // that, this method and the component methods below return silently.
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            // Commands reach the component as plain strings, so each name passed to invoke must
            // match what component 0 accepts exactly.
            googleMod.invoke("connect");
        }
    }

    @Override
    public void googleSignOut(GoogleSignOutCallback googleSignOutInterface) {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            android.util.Log.i("GoogleSignIn", "googleSignout singout");
            // The callback object is handed to component 0 as an invoke argument.
            googleMod.invoke("signOut",googleSignOutInterface);
        }
    }

    @Override
    public void setIsGoogleAutoSignIn(final boolean isAutoSignIn) {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            googleMod.invoke("AutoSignIn",isAutoSignIn);
        }
    }

    @Override
    public void googleAchievements(String achievements) {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            googleMod.invoke("achievements",achievements);
        }
    }

    @Override
    public void googleAchievementsIncrement(String achievements, int amout) {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            // The counter name and the amount are passed as two separate invoke arguments.
            googleMod.invoke("increment",achievements,amout);
        }
    }

    @Override
    public void showGoogleAchievements() {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            googleMod.invoke("showAchievements");
        }
    }

    @Override
    public void googleLeaderBoard(final String leaderBoardId,final int score) {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            // The id and the score go to component 0 under the command name "leaderBorad", spelled
            // as the component expects.
            googleMod.invoke("leaderBorad",leaderBoardId,score);
        }
    }

    @Override
    public void showGoogleLeaderBoard(String leaderBoardId) {
        if (googleComponents==null){
            return;
        }
        LoginEventListener googleMod=(LoginEventListener) googleComponents.getComponent(0);
        if (googleMod!=null){
            googleMod.invoke("showLeaderBorad",leaderBoardId);
        }
    }

    @Override
    public void startGeeTestVarify(String requestType) {
        if (googleComponents==null){
            return;
        }
        // Uses component 1 rather than 0. Nothing happens if the manager has no component at that
        // index.
        LoginEventListener gtMod=(LoginEventListener) googleComponents.getComponent(1);
        if (gtMod!=null){
            gtMod.invoke("startGeeTestVarify",requestType);
        }
    }


    /**
     * Returns the activity from the last reportOnCreate, which can differ from the one in
     * activityRef after later resumes.
     */
    public Activity getActivity(){
        if (currentActivity!=null){
            return currentActivity;
        }
        return null;
    }

    @Override
    public void reportStop(Activity activity) {
        super.reportStop(activity);

        Bundle bundle = new Bundle();
        if (activity != null) {
            bundle.putParcelable("intent", activity.getIntent());
        }

        IRemoteService service = getRemoteService();
        if (service != null) {
            try {
                service.reportStop(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Queued as a StopReportTask while unbound, so stop events keep their order relative
            // to the other queued lifecycle reports.
            pendingRunnables.offer(
                    new StopReportTask(
                            this,
                            bundle
                    ));
        }
    }

    @Override
    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
        super.reportKeyUpEvent(activity, keyCode, event);
    }

    /**
     * The throwable travels serialized under "ex". A null thread is reported as id 0 with an empty
     * name. Without a service the exception is dropped, and a null throwable is ignored.
     */
    public void log(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        long threadId = 0;
        String threadName = "";

        if (thread != null) {
            threadId = thread.getId();
            threadName = thread.getName();
        }

        if (this.remoteService != null) {
            Bundle bundle = new Bundle();

            bundle.putSerializable("ex", throwable);

            try {
                this.remoteService.logException(
                        threadId,
                        threadName,
                        bundle
                );
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls with an empty tag or action are dropped. The map is passed as is and may be null.
     */
    public void log(String eventTag, String action, Map<String, String> map) {
        if (TextUtils.isEmpty(eventTag) || TextUtils.isEmpty(action)) {
            return;
        }

        if (remoteService != null) {
            try {
                remoteService.log(eventTag, action, map);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null means either no service or a RemoteException. An empty list comes only from the
     * service.
     */
    public List<String> getUnHandledTransactions() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                return service.getUnHandledTransactions();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void refreshUnHandledPurchase() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.refreshUnHandledPurchase();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeSDKUI() {
        IRemoteService service = remoteService;
        if (service != null) {
            try {
                service.closeSDKUI();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * -1 is the sentinel for "no orientation", so no orientation extra is added.
     */
    public void startBrowserActivity(Activity activity, String url, String title) {
        startBrowserActivity(activity, url, title, -1);
    }

    public void startBrowserActivity(Activity activity, String url, String title, int orientation) {
        // A null activity or an empty URL starts nothing.
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }

        Intent intent = new Intent(activity, SDKBrowserActivity.class);
        intent.putExtra("extra_url", url);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_title", title);
        }

        if (orientation != -1) {
            intent.putExtra("extra_orientation", orientation);
        }

        // NEW_TASK with CLEAR_TOP: if a browser activity is already in the task, it and the
        // activities above it are cleared before the new one is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
    }

    public String getLaunchUrl() {
        // The launch URI comes from analytics. Null means analytics has not recorded one.
        Uri uri = analytics.getLaunchUri();
        if (uri != null) {
            return uri.toString();
        }
        return null;
    }

    @Override
    public String getAppId(Context context) {
        // Read from the app's config under "lilith_sdk_app_id". A missing or empty value gives ""
        // rather than null, so callers such as saveLoginInfo never store null.
        String appId = AppUtils.getConfigValue(context, "lilith_sdk_app_id", null);
        if(TextUtils.isEmpty(appId)){
            return "";
        } else {
            return appId;
        }
    }

    public interface CommandExecuteCallback {
        void onCallback(String cmd, String action, String args);
    }

    public void internalTestAlertMsg(String title, String cancelText, String resultText) {
        if (remoteService == null) {
            return;
        }
        try {
            // Forwards the arguments in the order cancelText, title, resultText, which differs
            // from this method's own parameter order.
            remoteService.showTestAlert(cancelText,title,resultText);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openVipMode(boolean open) {
        if (remoteService == null) {
            return;
        }

        try {
            // Dropped without a service. Only the flag crosses the IPC boundary.
            remoteService.openVipMode(open);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
    /**
     * Lets other code publish a payload through the same observers the receivers use.
     */
    public void notifySDKObservers(Object data){
        observers.notifyObservers(data);
    }

    @Override
    public IRemoteService getRemoteService() {
        return remoteService;
    }

    public void consumeGoods(String[] skus, String[] tokens) {
        // Both arrays must be non-null and non-empty; their lengths are not compared with each
        // other.
        if (skus != null && skus.length > 0 && tokens != null && tokens.length > 0) {
            if (remoteService == null) {
                return;
            }
            try {
                remoteService.consumeGoods(skus, tokens);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Main-process receiver for broadcasts on the SDK action. The int "type" extra selects a
     * branch, and -1 (missing) matches none. Most branches notify observers with an Object[] whose
     * first element is the type, so observers must check both the type and the array length.
     * onReceive runs on the main thread here.
     */
    final class SdkProcessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String sdkAction = SdkConstants.DataKeys.getSdkAction(context);
            // The action is checked again because the filter's action is computed separately from
            // the value read here.
            if (sdkAction == null || !sdkAction.equals(intent.getAction())) {
                return;
            }

            int type = intent.getIntExtra("type", -1);

            Log.i("LilithSDK","onReceive"+type);

            switch (type) {
                case 2:
                    restartSdkProcess();
                    break;

                case 3: {

                    // The customer-service proxy is rebuilt before the success check, so it is
                    // refreshed even on a failed attempt.
                    initCustomerService(context);
                    // A missing success extra counts as success. Only an explicit false sends the
                    // four-element failure payload: type, false, login_type, and an int defaulting
                    // to -1.
                    if (intent.hasExtra("success")) {
                        if (!intent.getBooleanExtra("success", false)) {
                            observers.notifyObservers(new Object[]{
                                    type,
                                    false,
                                    intent.getSerializableExtra("login_type"),
                                    intent.getIntExtra("", -1)});
                            return;
                        }
                    }

                    // A synchronous IPC call on the receiver's thread. lastIp stays "" when there
                    // is no user info or its IP is empty.
                    UserInfo userInfo = queryCurrentUserInfo();
                    String lastIp = "";
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getIp())) {
                        lastIp = userInfo.getIp();
                    }

                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getLongExtra("uid", 0),
                            intent.getStringExtra("token"),
                            intent.getSerializableExtra("login_type"),
                            lastIp
                    });

                    // Runs only on the success path, after observers have been notified.
                    saveLoginInfo(context);
                    break;
                }

                case 4:
                    // Always five elements: type, success, uid (0 by default), token, login_type.
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getBooleanExtra("success", false),
                            intent.getLongExtra("uid", 0),
                            intent.getStringExtra("token"),
                            intent.getSerializableExtra("login_type")
                    });
                    break;

                case 5:
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getBooleanExtra("success", false),
                            intent.getIntExtra("price", 0),
                            intent.getStringExtra("item_id"),
                            intent.getSerializableExtra("pay_type")
                    });

                    // The same success extra chooses between reportPaySuccess and reportPayFailed,
                    // and each forwards only when the service is bound.
                    if (intent.getBooleanExtra("success", false)) {
                        reportPaySuccess();
                    } else {
                        reportPayFailed();
                    }
                    break;

                case 6:
                    // Same failure rule as type 3. The success payload has four elements and no
                    // lastIp, and nothing is saved afterwards.
                    if (intent.hasExtra("success")) {
                        if (!intent.getBooleanExtra("success", false)) {
                            observers.notifyObservers(new Object[]{
                                    type,
                                    false,
                                    intent.getSerializableExtra("login_type"),
                                    intent.getIntExtra("", -1)});
                            return;
                        }
                    }
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getLongExtra("uid", 0),
                            intent.getStringExtra("token"),
                            intent.getSerializableExtra("login_type")
                    });
                    break;

                case 7:
                    // Without a region extra, observers are not notified at all.
                    if (intent.hasExtra("region")) {
                        observers.notifyObservers(new Object[]{
                                type,
                                intent.getStringExtra("region")
                        });
                    }
                    break;

                case 8:
                case 9:
                case 16:
                    // These types carry no data beyond the type itself.
                    observers.notifyObservers(new Object[]{type});
                    break;

                case 11:
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getIntExtra("price", 0)
                    });
                    break;

                case 12:
                    // The payload shape depends on the outcome. Failure gives four elements ending
                    // in err_msg; success gives two, type and true.
                    if(!intent.getBooleanExtra("success", false)) {

                        observers.notifyObservers(new Object[]{
                                type,
                                intent.getBooleanExtra("success", false),
                                intent.getIntExtra("", 0),
                                intent.getStringExtra("err_msg")
                        });
                    }else {
                        observers.notifyObservers(new Object[]{
                                type,
                                intent.getBooleanExtra("success", true)
                        });

                    }
                    break;

                case 15:
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getStringExtra("name"),
                            intent.getStringExtra("account")
                    });
                    break;

                case 17:
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getStringExtra("phone_num")
                    });
                    // Type 17 sends two notifications with the same type: first the phone number
                    // string, then a gee_test boolean. Observers must tell them apart by the
                    // element's class.
                    observers.notifyObservers(new Object[]{type, intent.getBooleanExtra("gee_test", false)});
                    break;

                case 18:
                    // Shown only while activityRef still holds an activity.
                    if (activityRef != null && activityRef.get() != null) {
                        AlertDialog dialog = DialogUtils.newBuilder(activityRef.get())
                                .setCancelable(true)
                                .setMessage(R.string.lilith_sdk_order_abnormal_to_daike)
                                .setPositiveButton(R.string.lilith_sdk_hite_contact,
                                        new OrderAbnormalContactListener(this))
                                .setNegativeButton(R.string.lilith_sdk_hint_cancel,
                                        new OrderAbnormalCancelListener(this))
                                .create();
                        dialog.setCanceledOnTouchOutside(false);
                        DialogUtils.applyDialogStyle(dialog, null);
                        dialog.show();
                        // getButton is called after show because AlertDialog creates its buttons
                        // only when it is shown; before that it returns null.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                    }
                    break;

                case 19:
                case 20:
                    observers.notifyObservers(new Object[]{
                            type,
                            intent.getStringArrayExtra("goods_skus")
                    });
                    break;

                case 21:
                    observers.notifyObservers(new Object[]{type, intent.getBooleanExtra("gee_test", false)});
                    break;

                case 22: {
                    Log.d("LilithSDK", "lilithsdk:reportDownload");
                    String fileName = intent.getStringExtra("fileName");
                    int fileSize = intent.getIntExtra("fileSize", 0);
                    String startTime = intent.getStringExtra("startTime");
                    String endTime = intent.getStringExtra("endTime");
                    boolean result = intent.getBooleanExtra("result", false);
                    // reportDownload sends only while bound. fileSize defaults to 0 and result to
                    // false.
                    reportDownload(fileName, fileSize, startTime, endTime, result);
                    break;
                }

                case 23:
                case 24:
                    // Rebuilds the proxy before notifying, so observers reacting to these types
                    // already see the new one.
                    initCustomerService(context);
                    observers.notifyObservers(new Object[]{type});
                    break;

                case 25: {
                    String insidePath = "";
                    boolean mSuccess = intent.getBooleanExtra("success", false);
                    // The path is read only on success. On failure observers get "", not null.
                    if (mSuccess) {
                        insidePath = intent.getStringExtra("qrcode_inside_path");
                    }
                    observers.notifyObservers(new Object[]{
                            type,
                            mSuccess,
                            insidePath
                    });
                    break;
                }

                case 26: {
                    Activity act = null;
                    if (activityRef != null) {
                        act = activityRef.get();
                    }

                    // Skipped when there is no activity or it is finishing. The dialog cannot be
                    // cancelled, so the user must pick switch or quit.
                    if(act !=null && !act.isFinishing()) {
                        String alertMsg = act.getString(R.string.lilith_sdk_abuse_prevention_notice_to_identify);
                        String labelBack = act.getString(R.string.lilith_sdk_go_switch);
                        String labelQuit = act.getString(R.string.lilith_sdk_quit_confirm);

                        AlertDialog dialog=DialogUtils.newBuilder(act)
                                .setCancelable(false)
                                .setMessage(alertMsg)
                                .setNegativeButton(labelBack, new IdentifyHintSwitchListener(this))
                                .setPositiveButton(labelQuit, new IdentifyHintQuitListener(this)).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        DialogUtils.applyFullscreenStyle(dialog, null);
                        dialog.show();
                    }
                    break;
                }

                case 28:
                    // Type 28 rebuilds the customer-service proxy and then runs the type 27 dialog
                    // code.
                    initCustomerService(context);
                    // fall through
                case 27: {
                    Activity act = null;
                    if (activityRef != null) {
                        act = activityRef.get();
                    }

                    if(act !=null && !act.isFinishing()) {
                        // The message is chosen by type: 27 gets the timeout notice, and 28,
                        // arriving through the fall-through, gets the other notice.
                        String alertMsg = type == 27 ?
                                act.getString(R.string.lilith_sdk_abuse_prevention_notice_children_timeout):
                                act.getString(R.string.lilith_sdk_abuse_prevention_notice_children_notlogin_thistime);

                        String labelBack = act.getString(R.string.lilith_sdk_go_switch);
                        String labelQuit = act.getString(R.string.lilith_sdk_quit_confirm);

                        AlertDialog dialog=DialogUtils.newBuilder(act)
                                .setCancelable(false)
                                .setMessage(alertMsg)
                                .setNegativeButton(labelBack, new ChildrenHintSwitchListener(this))
                                .setPositiveButton(labelQuit, new ChildrenHintQuitListener(this)).create();
                        dialog.setCanceledOnTouchOutside(false);
                        DialogUtils.applyFullscreenStyle(dialog, null);
                        dialog.show();
                    }
                    break;
                }

                case 29:{
                    // The defaults are true for isGuest and isDomestic and false for the other
                    // two, so a broadcast with no extras stores a domestic guest.
                    boolean isGuest=intent.getBooleanExtra("isGuest",true);
                    boolean isIdentified=intent.getBooleanExtra("isIdentified",false);
                    boolean isBindMobile=intent.getBooleanExtra("isBindMobile",false);
                    boolean isDomestic=intent.getBooleanExtra("isDomestic",true);
                    // Saved only when activityRef is set, that is after some reportResume. commit
                    // writes synchronously on the receiver's thread.
                    if (activityRef!=null){
                        LogUtils.d("USER_BIND_INFO","save data to sp ,isGuest--->"+isGuest+",isIdentified-->"+isIdentified+",isBindMobile-->"+isBindMobile+",isDomestic-->"+isDomestic);
                        SharedPreferences sp=context.getSharedPreferences("com.galnotra.lilithsdk.user_bind_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit=sp.edit();
                        edit.putBoolean("isGuest",isGuest);
                        edit.putBoolean("isIdentified",isIdentified);
                        edit.putBoolean("isBindMobile",isBindMobile);
                        edit.putBoolean("isDomestic",isDomestic);
                        edit.commit();
                    }
                }
                break;

                case 33: {
                    boolean success = intent.getBooleanExtra("success", false);
                    // Token and notify_result become "" when the extra is missing, empty, or the
                    // literal "null". flag gets no such normalisation.
                    String token = intent.hasExtra("token") ? intent.getStringExtra("token") : "";
                    if (TextUtils.isEmpty(token) || "null".equals(token)) {
                        token = "";
                    }
                    String notifyResult = intent.hasExtra("notify_result") ? intent.getStringExtra("notify_result") : "";
                    if (TextUtils.isEmpty(notifyResult) || "null".equals(notifyResult)) {
                        notifyResult = "";
                    }
                    String flag = intent.hasExtra("flag") ? intent.getStringExtra("flag") : "";
                    int errorCode = intent.hasExtra("error_code") ? intent.getIntExtra("error_code", 0) : 0;
                    // Six elements in the order type, success, token, flag, errorCode,
                    // notifyResult. startVerifyService builds its 1005 payload in the same order.
                    observers.notifyObservers(new Object[]{type, success, token, flag, errorCode, notifyResult});
                    break;
                }

                case 34:
                    // The only place in this class that sets isCaptchaing. startVerifyService and
                    // the type 1004 branch read it to refuse overlapping verifications.
                    isCaptchaing = intent.getBooleanExtra("success", false);
                    break;

                case 35: {
                    // Unlike other branches, this one returns when no activity is available.
                    // Either way no observer is notified.
                    if (activityRef == null || activityRef.get() == null) {
                        return;
                    }
                    if (!activityRef.get().isFinishing()) {
                        String msg = intent.getStringExtra("alert_msg");
                        String title = intent.getStringExtra("negative_title");
                        String action = intent.getStringExtra("action");
                        AlertDialog.Builder builder = DialogUtils.newBuilder(activityRef.get())
                                .setCancelable(false)
                                .setMessage(msg);
                        // "quit" attaches NativeAlertQuitListener and "none" leaves no button. Any
                        // other action gets a button: with NativeAlertActionListener if
                        // DialogUtils accepts the action, otherwise with a null listener, which
                        // just dismisses the dialog.
                        if("quit".equals(action)){
                            builder.setNegativeButton(title, new NativeAlertQuitListener(this));
                        } else if(!"none".equals(action)) {
                            if (DialogUtils.isValidAction(action)) {
                                builder.setNegativeButton(title, new NativeAlertActionListener(this, action));
                            } else {
                                builder.setNegativeButton(title, null);
                            }

                        }
                        AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        DialogUtils.applyFullscreenStyle(dialog, null);
                        dialog.show();
                    }
                    break;
                }

                case 36: {
                    int count = intent.getIntExtra("count", 0);
                    observers.notifyObservers(new Object[]{type, count});
                    break;
                }

                case 1006: {
                    String deviceScore = intent.getStringExtra("device_score");
                    // A missing or empty device_score sends no notification at all, not even a
                    // failure.
                    if(!TextUtils.isEmpty(deviceScore)) {
                        observers.notifyObservers(new Object[]{
                                type,
                                intent.getBooleanExtra("success", false),
                                deviceScore
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Main-process receiver for the outside action. Each handled type needs activityRef to have
     * been set by some reportResume. The value passed on may still be null if the activity has
     * been collected.
     */
    final class MainProcessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String outsideAction = SdkConstants.DataKeys.getOutsideAction(context);
            if (outsideAction == null || !outsideAction.equals(intent.getAction())) {
                return;
            }

            int type = intent.getIntExtra("type", -1);

            Log.i("LilithSDK","onReceive"+type);

            switch (type) {
                case 1000: {
                    if (activityRef != null) {
                        startBindAccount(activityRef.get());
                    }
                    }
                    break;
                case 1002: {
                    if (activityRef != null) {
                        startPhoneVerify(activityRef.get());
                    }
                    }
                    break;
                case 1004: {
                    // Needs both an activity reference and a verify_service_type extra. The other
                    // extras may be null.
                    if(activityRef != null && intent.hasExtra("verify_service_type")){
                        String serverType=intent.getStringExtra("verify_service_type");
                        String notifyUrl=intent.getStringExtra("notify_url");
                        String contextExtra=intent.getStringExtra("context");
                        String flag=intent.getStringExtra("flag");
                            // A captcha is already running: answer with a failure result
                            if(isCaptchaing){
                                sendCaptchaFailedBroadcast(context,flag);
                            }else {
                                // The true and null arguments are the same values
                                // startVerifyService passes.
                                VerifyServiceManager.getInstance().startVerify(activityRef.get(),serverType,contextExtra,notifyUrl,flag,true,null);
                            }

                    }
                    }
                    break;
            }
        }
    }

    /**
     * Reacts only to request code 20030, the one used in reportOnCreate. It calls
     * onPermissionReady whatever the grant results are, so the ready notice goes out even when the
     * permission is denied.
     */
    class PermissionCallback implements PermissionManager.OnPermissionResultListener {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == 20030) {
                onPermissionReady();
            }
        }
    }

    /**
     * Three flag and value pairs, one for each setting flushPendingCalls replays. Clearing a flag
     * also resets its value to null or -1, so a stale value cannot be replayed. The setters share
     * this object's lock.
     */
    final class PendingCalls {
        private boolean localeFlag = false;
        private Locale locale = null;
        private boolean orientationFlag = false;
        private int orientationValue = -1;
        private boolean configFlag = false;
        private Bundle config = null;

        private synchronized void setPendingLocale(boolean enable, Locale l) {
            localeFlag = enable;
            if (localeFlag) {
                locale = l;
            } else {
                locale = null;
            }
        }

        private synchronized void setPendingOrientation(boolean enable, int o) {
            orientationFlag = enable;
            if (orientationFlag) {
                orientationValue = o;
            } else {
                orientationValue = -1;
            }
        }

        private synchronized void setPendingConfig(boolean enable, Bundle initConfig) {
            configFlag = enable;
            if (configFlag) {
                this.config = initConfig;
            } else {
                this.config = null;
            }
        }
    }

    /**
     * Runs after a successful type 3 login. It re-queries the user over IPC, reports the login
     * end, tells analytics whether this was a registration or a login, and stores the app id and
     * app uid. It does nothing when the query returns null. apply writes the preferences
     * asynchronously.
     */
    private void saveLoginInfo(Context ctx) {
        User user = queryCurrentUser();
        if (user != null) {
            // The login type enum is reduced to its int code. The IMEI and account arguments are
            // empty strings.
            reportEndLogin(user.getLoginType().getLoginType(), "", "", user.userInfo.isNewReg());
            if (analytics != null) {

                if(user.userInfo.isNewReg()){
                    analytics.onRegister(user);
                }else{
                    analytics.onLogin(user);
                }
            }

            SharedPreferences sp = ctx.getSharedPreferences("lilithchat_sdk.prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("llc_app_id", getAppId(ctx));
            editor.putString("llc_app_uid", String.valueOf(user.getAppUid()));
            editor.apply();
        }
    }

    @Override
    public void generateQRCode(int width,int height){
        // Dropped without a service. This method returns nothing; any image has to come back by
        // another route.
        IRemoteService mService = remoteService;
        if (mService!=null){
            try {
                mService.generateQRCode(width,height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void startVerifyService(Activity act,String serviceType, String context_extra, String notify_url, String flag){
        // While a captcha is running, observers get an immediate failure: type 1005, false, empty
        // token, the caller's flag, error code 100, empty notify result. This mirrors the type 33
        // payload order, and no verification starts.
        if (isCaptchaing){
            observers.notifyObservers(new Object[]{1005, false,"", flag, 100, ""});
        }else {
            VerifyServiceManager.getInstance().startVerify(act,serviceType, context_extra, notify_url, flag,true,null);
        }

    }
    /**
     * Builds the same failure values as startVerifyService, but as a broadcast on the outside
     * action. setPackage limits delivery to this app's own receivers.
     */
    private void sendCaptchaFailedBroadcast(Context context,String flag){
        Intent localIntent = new Intent(SdkConstants.DataKeys.getOutsideAction(context));
        localIntent.setPackage(context.getPackageName());
        localIntent.putExtra("type", 1005);
        localIntent.putExtra("success", false);
        localIntent.putExtra("token", "");
        localIntent.putExtra("notify_result", "");
        localIntent.putExtra("error_code", 100);
        localIntent.putExtra("flag", flag);
        context.sendBroadcast(localIntent);
    }
    public boolean isShowingTermView=false;
    /**
     * Public and only set here by type 34 broadcasts. While true, new verification requests are
     * answered with a failure instead of starting.
     */
    public boolean isCaptchaing=false;

}
