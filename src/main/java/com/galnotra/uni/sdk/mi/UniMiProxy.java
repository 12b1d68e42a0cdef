/*
 * Adapts the shared BaseUniProxy contract to the MiCommplatform game center SDK.
 * onApplicationCreate reads the app id and key from manifest meta-data and initialises the SDK,
 * and the main activity create and destroy calls are forwarded to it. Login, pay and exit start
 * SDK flows whose callbacks map SDK result codes to ErrorConstants and publish Object arrays
 * through mObservable, each led by a NotifyConstants type and a success flag. reportGameInfo
 * stores the latest GameInfo, which startPay later copies into the purchase extras, so reporting
 * before paying decides whether those extras are filled.
 */
package com.galnotra.uni.sdk.mi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.uni.sdk.BaseUniProxy;
import com.galnotra.uni.sdk.Constants.ErrorConstants;
import com.galnotra.uni.sdk.Constants.NotifyConstants;
import com.galnotra.uni.sdk.EventType;
import com.galnotra.uni.sdk.SDKType;
import com.galnotra.uni.sdk.Utils;
import com.galnotra.uni.sdk.model.GameInfo;
import com.galnotra.uni.sdk.model.LoginConfig;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.UIConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UniMiProxy extends BaseUniProxy {
    private static final String TAG = "UniMiProxy";
    /**
     * Last GameInfo given to reportGameInfo, whatever its event type; stays null until the first
     * report, and startPay reads it.
     */
    private GameInfo mCurrentGameInfo;
    private String mMiAppId;
    private String mMiAppKey;
    private Boolean hasLogin = false;

    @Override
    public SDKType getType() {
        return SDKType.TYPE_MI;
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);

        // A null Application skips both meta-data reads and SDK initialisation, leaving the id and
        // key fields null.
        if(null != app){
            mMiAppId = Utils.getStringMetaValue(app, "lilith_uni_mi_app_id");
            mMiAppKey = Utils.getStringMetaValue(app, "lilith_uni_mi_app_key");
            MiAppInfo appInfo = new MiAppInfo();

            appInfo.setAppId(mMiAppId);
            appInfo.setAppKey(mMiAppKey);

            Log.i(TAG, "Init onApplicationCreate mMiAppId=" + mMiAppId);

            //app是你的application
            //appInfo是你在小米联运平台拿到的appid和appKey
            MiCommplatform.Init(app, appInfo, new OnInitProcessListener() {

                // Only logs the code and each message; nothing is sent to mObservable here, so
                // observers get no init notification from this proxy.
                @Override
                public void finishInitProcess(List<String> messages, int code) {
                    Log.i(TAG, "Init success"+ code);

                    if (messages != null) {
                        Iterator<String> it = messages.iterator();
                        while (it.hasNext())
                            Log.i(TAG, "Init success11"+ it.next());
                    }
                }

                @Override
                public void onMiSplashEnd() {
                    // 开屏结束之后回调
                }
            });

        }
    }

    @Override
    public void onMainActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Paired with onMainActivityDestory below; each main activity creation also resets
        // hasLogin to false.
        MiCommplatform.getInstance().onMainActivityCreate(activity);
        hasLogin = false;
    }

    @Override
    public void onMainActivityResume(Activity activity) {
    }

    @Override
    public void onMainActivityPause(Activity activity) {
    }

    @Override
    public void onMainActivityDestroy(Activity activity) {
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void onMainActivityStart(Activity activity) {

    }

    @Override
    public void onMainActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onMainActivityStop(Activity activity) {

    }

    @Override
    public void startLogin(Activity activity, LoginConfig loginConfig) {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Stays ERR_UNKNOWN for any SDK code the switch does not list.
                int errCode = ErrorConstants.ERR_UNKNOWN;
                String username = null;
                String sessionId = null;
                Bundle extras = null;

                // Example: code -12 maps to ERR_LOGIN_USER_CANCELED, which is reported as a
                // failure below but not written to the error log.
                switch (code) {
                    case 0:
                        errCode = ErrorConstants.ERR_SUCCESS;
                        break;
                    case -12:
                        errCode = ErrorConstants.ERR_LOGIN_USER_CANCELED;
                        break;
                    case -102:
                        errCode = ErrorConstants.ERR_LOGIN_FAILED;
                        break;
                    case -18006:
                        errCode = ErrorConstants.ERR_LOGIN_ON_GOING;
                        break;
                    default:
                        break;
                }

                // A success code with null account info takes the failure branch below.
                if (errCode == ErrorConstants.ERR_SUCCESS && miAccountInfo != null) {
                    username = miAccountInfo.getNikename();
                    sessionId = miAccountInfo.getSessionId();
                    // The name extra is only added for a non-empty nickname; otherwise extras
                    // stays null.
                    if (!TextUtils.isEmpty(username)) {
                        extras = new Bundle();
                        extras.putString("name", username);
                    }
                    // The SDK uid is turned into a string and sent with the session id to
                    // postLilithAuthRequest; the login result is only published after that request
                    // answers, not when the SDK login finishes.
                    postLilithAuthRequest(miAccountInfo.getUid()+"", sessionId, extras, new LilithRequestListener() {
                        @Override
                        protected void onSuccess(JSONObject resp, Bundle extra) {
                            // Publishes a copy of mCurrentUser rather than the field itself.
                            mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_LOGIN, true, mCurrentUser.copy()});

                        }

                        @Override
                        protected void onFail(int errorCode, String msg, Bundle extra) {
                            mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_LOGIN, false, errorCode, msg});

                        }
                    });
                }else{
                    if (errCode != ErrorConstants.ERR_LOGIN_USER_CANCELED) {
                        Log.e(TAG, "login failed, errCode = " + errCode);
                    }
                    // Failure payload is type, false, the mapped code and a null message.
                    mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_LOGIN, false, errCode, null});

                }
            }

        });
    }

    @Override
    public void switchAccount(Activity context, LoginConfig loginConfig) {

    }

    @Override
    public void quitLogin(Activity context, final UIConfig uiConfig) {

    }

    @Override
    public void exit(Activity context,final UIConfig uiConfig) {
        MiCommplatform.getInstance().miAppExit(context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 produces a notification; any other code sends nothing, so
                // observers never receive an exit failure from this proxy.
                if(code == 10001){
                    mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_EXIT, true});
                }
            }
        });
    }

    @Override
    public void startPay(Activity context, final PayRequest request, UIConfig uiConfig) {
        // Without a current user, context or request the pay fails at once with ERR_UNKNOWN and
        // the SDK is never called.
        if (context == null || mCurrentUser == null || request == null) {
            mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_PAY, false, ErrorConstants.ERR_UNKNOWN, null});
            return;
        }


        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(request.getOrderId());
        // The price is sent in units of 100 of the request's price, as the comment below states;
        // for example 600 becomes 6.
        miBuyInfo.setCpUserInfo(request.getExtension());

        //价格以分为单位，传给小米时除100
        miBuyInfo.setAmount(request.getPrice() / 100);


        Bundle extraInfo = new Bundle();
        // Filled only if reportGameInfo ran earlier; otherwise an empty Bundle is still attached
        // to the purchase.
        if(null != mCurrentGameInfo){
            extraInfo.putString("balance", String.valueOf(mCurrentGameInfo.getBalance()));	//用户余额
            extraInfo.putString("vip", String.valueOf(mCurrentGameInfo.getVipLevel()));	//vip等级
            extraInfo.putString("lv", String.valueOf(mCurrentGameInfo.getLevel()));	//角色等级
            extraInfo.putString("partyName", mCurrentGameInfo.getGuild());	//工会，帮派
            extraInfo.putString("roleName", mCurrentGameInfo.getRoleName());	//角色名
            extraInfo.putString("roleId", mCurrentGameInfo.getRoleId());	//角色Id
            extraInfo.putString("serverName", mCurrentGameInfo.getServer());	//所在服务器
        }
        miBuyInfo.setExtraInfo(extraInfo);

        // Success echoes the original PayRequest; -18004 maps to user cancel, -18006 to pay on
        // going, and every other code is logged and reported as ERR_UNKNOWN.
        MiCommplatform.getInstance().miUniPay(context, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                switch (code) {
                    case 0:
                        mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_PAY, true, request});
                        break;
                    case -18004:
                        mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_PAY, false, ErrorConstants.ERR_PAY_USER_CANCELED, null});
                        break;
                    case -18006:
                        mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_PAY, false, ErrorConstants.ERR_PAY_ON_GOING, null});
                        break;
                    default:
                        Log.e(TAG, "pay error, code = " + code);
                        mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_PAY, false, ErrorConstants.ERR_UNKNOWN, null});
                        break;
                }

            }
        });
    }

    @Override
    public void reportGameInfo(Activity context, EventType eventType, GameInfo gameInfo, Map<String, Object> exInfo) {

        // Stored before the event check, so every event type updates the data used by later pays.
        mCurrentGameInfo = gameInfo;
        // Only entering a server, levelling up and creating a role are submitted to the SDK; a
        // null gameInfo for these three throws at getLevel.
        if(EventType.Event_ENTER_SERVER == eventType || EventType.Event_LEVEL_UP == eventType || EventType.Event_ROLE_CREATE == eventType) {

            RoleData roleData = new RoleData();
            // Numeric level and server id are turned into strings by concatenation, since RoleData
            // takes them as strings here.
            roleData.setLevel(gameInfo.getLevel()+"");
            roleData.setRoleId(gameInfo.getRoleId());
            roleData.setRoleName(gameInfo.getRoleName());
            roleData.setServerId(gameInfo.getServerId()+"");
            roleData.setServerName(gameInfo.getServerName());
            MiCommplatform.getInstance().submitRoleData(context, roleData);
        }
    }

    @Override
    public boolean isExitValid() {
        return true;
    }

    /**
     * Quit login and account switching are reported as unsupported, matching their empty method
     * bodies above.
     */
    @Override
    public boolean isQuitLoginValid() {
        return false;
    }

    @Override
    public boolean isSwitchAccountValid() {
        return false;
    }
}
