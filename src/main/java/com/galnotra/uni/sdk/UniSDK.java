/*
 * Singleton facade the game calls for every channel operation. onApplicationCreate reads a class
 * name from application meta-data and instantiates it reflectively as a BaseUniProxy. Every other
 * method forwards to that proxy, or does nothing and returns null or false while mProxy is null.
 * Calls made before creation, or in a process where creation failed, therefore have no effect. The
 * main activity is handed to the proxy on create and cleared on destroy, and a UI config set
 * before creation is buffered and replayed.
 */
package com.galnotra.uni.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galnotra.sdk.base.push.network.ItemHolder;
import com.galnotra.uni.sdk.model.GameInfo;
import com.galnotra.uni.sdk.model.LLHProductDetail;
import com.galnotra.uni.sdk.model.LoginConfig;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.UIConfig;
import com.galnotra.uni.sdk.model.User;
import com.galnotra.uni.sdk.observer.UniSDKObserver;

import java.util.List;
import java.util.Map;

/**
 * 游戏调用的入口, 转发给meta-data lilith_uni_proxy 指定的渠道
 * 未创建渠道时(如其他进程)调用不做任何事
 */
public final class UniSDK {

    /**
     * Created eagerly so getInstance needs no locking; the private constructor keeps this the only
     * instance.
     */
    private static final UniSDK INSTANCE = new UniSDK();

    /**
     * Null until onApplicationCreate succeeds, and stays null if loading the class fails; every
     * forwarder checks it.
     */
    private BaseUniProxy mProxy;

    /**
     * 渠道创建前设置的界面配置, 创建后交给渠道
     */
    private UIConfig mPendingUIConfig;

    public static UniSDK getInstance() {

        return INSTANCE;
    }

    private UniSDK() {
    }

    public void preSetUIConfig(UIConfig config) {

        // Stored even when a proxy already exists, so a later onApplicationCreate replays the most
        // recent config.
        mPendingUIConfig = config;
        if (null != mProxy) {
            mProxy.preSetUIConfig(config);
        }
    }

    public void attachBaseContext(Application application) {

        // Does nothing unless onApplicationCreate has already set the proxy.
        if (null != mProxy) {
            mProxy.attachBaseContext(application);
        }
    }

    public void onApplicationCreate(Application app) {

        // The application is handed to ItemHolder before the proxy lookup, so it is held even when
        // proxy creation fails.
        ItemHolder.getInstance().holdApplication(app);
        // A missing key gives null, which makes Class.forName throw and ends in the catch below.
        String proxyName = Utils.getStringMetaValue(app, Constants.MetaConstants.KEY_LILITH_UNI_PROXY);
        try {
            // Needs an accessible no-argument constructor; a class that is not a BaseUniProxy
            // fails the cast, which the same catch handles.
            mProxy = (BaseUniProxy) Class.forName(proxyName).newInstance();
        } catch (Exception e) {
            Log.e(Constants.TAG, "create proxy failed: " + proxyName, e);
            // On failure mProxy is left unassigned, and only this log line and the toast report
            // it.
            Toast.makeText(app, R.string.lilith_uni_sdk_init_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Replayed before the proxy's own onApplicationCreate, so a config set earlier is in place
        // during its setup.
        if (null != mPendingUIConfig) {
            mProxy.preSetUIConfig(mPendingUIConfig);
        }
        mProxy.onApplicationCreate(app);
    }

    public void onApplicationTerminate(Application app) {

        if (null != mProxy) {
            mProxy.onApplicationTerminate(app);
        }
    }

    public SDKType getType() {

        return null == mProxy ? null : mProxy.getType();
    }

    public Activity getActivity() {

        return null == mProxy ? null : mProxy.getActivity();
    }

    /**
     * 渠道自行处理权限时可跳过权限检查; 现有渠道都不跳过
     */
    public boolean curChannelCanFifterCP() {

        return false;
    }

    public void checkPermissions(Activity activity) {

        if (null != mProxy) {
            // needFilter is always true from this entry point.
            mProxy.checkPermissions(activity, true);
        }
    }

    public void addObserver(UniSDKObserver obs) {

        if (null != mProxy) {
            mProxy.addObserver(obs);
        }
    }

    public void removeObserver(UniSDKObserver obs) {

        if (null != mProxy) {
            mProxy.removeObserver(obs);
        }
    }

    public void onMainActivityCreate(Activity activity, Bundle savedInstanceState) {

        if (null != mProxy) {
            // Set before the proxy's create callback, so getActivity already returns this activity
            // inside it.
            mProxy.setActivity(activity);
            mProxy.onMainActivityCreate(activity, savedInstanceState);
        }
    }

    public void onMainActivityStart(Activity activity) {

        if (null != mProxy) {
            mProxy.onMainActivityStart(activity);
        }
    }

    public void onMainActivityRestart(Activity activity) {

        if (null != mProxy) {
            mProxy.onMainActivityRestart(activity);
        }
    }

    public void onMainActivityResume(Activity activity) {

        if (null != mProxy) {
            mProxy.onMainActivityResume(activity);
        }
    }

    public void onMainActivityPause(Activity activity) {

        if (null != mProxy) {
            mProxy.onMainActivityPause(activity);
        }
    }

    public void onMainActivityStop(Activity activity) {

        if (null != mProxy) {
            mProxy.onMainActivityStop(activity);
        }
    }

    public void onMainActivityDestroy(Activity activity) {

        if (null != mProxy) {
            mProxy.onMainActivityDestroy(activity);
            // Cleared after the destroy callback, so the proxy can still use the activity there
            // but holds no reference afterwards.
            mProxy.setActivity(null);
        }
    }

    public void onMainActivityNewIntent(Activity activity, Intent intent) {

        if (null != mProxy) {
            mProxy.onMainActivityNewIntent(activity, intent);
        }
    }

    public void onMainActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (null != mProxy) {
            // Shared base handling runs first, then the channel-specific handler, both with the
            // same arguments.
            mProxy.onMainActivityResultInBase(activity, requestCode, resultCode, data);
            mProxy.onMainActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onMainActivityRequestPermissionsResult(Activity activity, int requestCode,
                                                       String[] permissions, int[] grantResults) {

        if (null != mProxy) {
            mProxy.onMainActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void startLogin(Activity activity, LoginConfig config) {

        if (null != mProxy) {
            mProxy.startLogin(activity, config);
        }
    }

    public boolean isSwitchAccountValid() {

        // False when no channel exists, without calling the proxy; the other is...Valid forwarders
        // follow the same rule.
        return null != mProxy && mProxy.isSwitchAccountValid();
    }

    public void switchAccount(Activity activity, LoginConfig config) {

        if (null != mProxy) {
            mProxy.switchAccount(activity, config);
        }
    }

    public boolean isQuitLoginValid() {

        return null != mProxy && mProxy.isQuitLoginValid();
    }

    public void quitLogin(Activity activity, UIConfig config) {

        if (null != mProxy) {
            mProxy.quitLogin(activity, config);
        }
    }

    public boolean isExitValid() {

        return null != mProxy && mProxy.isExitValid();
    }

    public void exit(Activity activity, UIConfig config) {

        if (null != mProxy) {
            mProxy.exit(activity, config);
        }
    }

    public boolean isEnterUserCenterValid() {

        return null != mProxy && mProxy.isEnterUserCenterValid();
    }

    public void startPayWithApplyingOrderId(Activity activity, PayRequest request, UIConfig config) {

        if (null != mProxy) {
            mProxy.startPayWithApplyingOrderId(activity, request, config);
        }
    }

    public void reportGameInfo(Activity activity, EventType type, GameInfo info, Map<String, Object> maps) {

        if (null != mProxy) {
            mProxy.reportGameInfo(activity, type, info, maps);
        }
    }

    public String getChannelID(Context cxt) {

        return null == mProxy ? null : mProxy.getChannelID(cxt);
    }

    public String getDeviceId() {

        return null == mProxy ? null : mProxy.getDeviceId();
    }

    public String getAdid() {

        return null == mProxy ? null : mProxy.getAdid();
    }

    public User getCurrentUser() {

        return null == mProxy ? null : mProxy.getCurrentUser();
    }

    public List<LLHProductDetail> huaweiAbroadGetDetails(List<String> arrStringProducts) {

        return null == mProxy ? null : mProxy.huaweiAbroadGetDetails(arrStringProducts);
    }
}
