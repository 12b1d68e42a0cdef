/*
 * Contract that each channel integration fulfils, so the game can call one facade while the
 * channel does the work. UniSDK holds a single implementation and forwards application and
 * main-activity lifecycle callbacks to it. It also forwards login, account switching, payment,
 * exit, event reporting and user queries. Many actions come in pairs, where an is...Valid query
 * tells the caller whether the channel offers the action before the action itself is called.
 */
package com.galnotra.uni.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.uni.sdk.model.GameInfo;
import com.galnotra.uni.sdk.model.LLHProductDetail;
import com.galnotra.uni.sdk.model.LoginConfig;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.ShareTarget;
import com.galnotra.uni.sdk.model.UIConfig;
import com.galnotra.uni.sdk.model.User;
import com.galnotra.uni.sdk.observer.UniSDKObserver;

import java.util.List;
import java.util.Map;

/**
 * 渠道接口, 每个渠道由BaseUniProxy的子类实现
 */
public interface IUni {

    SDKType getType();

    /**
     * Returns a channel identifier read with the given context; UniSDK returns null instead when
     * no channel exists.
     */
    String getChannelID(Context cxt);

    String getThirdPartyVersion(Context cxt);

    void attachBaseContext(Application application);

    void onApplicationCreate(Application app);

    void onApplicationTerminate(Application app);

    void onMainActivityCreate(Activity activity, Bundle savedInstanceState);

    void onMainActivityStart(Activity activity);

    void onMainActivityRestart(Activity activity);

    void onMainActivityResume(Activity activity);

    void onMainActivityPause(Activity activity);

    void onMainActivityStop(Activity activity);

    void onMainActivityDestroy(Activity activity);

    void onMainActivityNewIntent(Activity activity, Intent intent);

    /**
     * UniSDK calls the proxy's onMainActivityResultInBase just before this, with the same
     * arguments, so channel code runs after the shared base handling.
     */
    void onMainActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onMainActivityRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);

    /**
     * UniSDK's only call to this always passes needFilter as true.
     */
    void checkPermissions(Activity activity, boolean needFilter);

    void addObserver(UniSDKObserver obs);

    void removeObserver(UniSDKObserver obs);

    void preSetUIConfig(UIConfig config);

    /**
     * Each is...Valid method reports whether its paired action is available on this channel;
     * UniSDK answers false without asking when no channel exists.
     */
    boolean isLoginValid();

    void startLogin(Activity activity, LoginConfig config);

    boolean isSwitchAccountValid();

    void switchAccount(Activity activity, LoginConfig config);

    boolean isQuitLoginValid();

    void quitLogin(Activity activity, UIConfig config);

    boolean isExitValid();

    void exit(Activity activity, UIConfig config);

    boolean isPayValid();

    void startPay(Activity activity, PayRequest request, UIConfig config);

    void startPayWithApplyingOrderId(Activity act, PayRequest request, UIConfig config);

    User getCurrentUser();

    User getLastUser();

    String getDeviceId();

    String getAdid();

    /**
     * Looks up details for the given product codes; UniSDK returns null rather than an empty list
     * when no channel exists.
     */
    List<LLHProductDetail> huaweiAbroadGetDetails(List<String> arrStringProducts);

    /**
     * type picks the role event kind from EventType, and maps carries extra key-value data
     * alongside info.
     */
    void reportGameInfo(Activity activity, EventType type, GameInfo info, Map<String, Object> maps);

    void reportCustomEvent(Activity activity, String name, GameInfo gameInfo, Map<String, Object> maps);

    boolean isEnterUserCenterValid();

    void enterUserCenter(Activity activity, UIConfig config);

    boolean isSetFloatWindowValid();

    void setFloatWindowPositon(Activity activity, int position);

    boolean isSetAuthenticationInfoValid();

    void startAuthenticationInfo(Activity act);

    void getCurUserIdentifyStatus();

    void registerPushToken(String token);

    boolean isHasInitNotify();

    boolean isSharePhotoValid(ShareTarget target);

    void sharePhoto(Activity activity, String localPath, ShareTarget target);

    void shareImageToThird(Activity activity, String imagePath);
}
