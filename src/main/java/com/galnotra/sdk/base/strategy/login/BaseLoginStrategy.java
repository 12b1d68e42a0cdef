/*
 * Base of the SDK's login methods, built by reflection and started by a login button or a direct
 * startLogin call. Subclasses build params and call login, bind or vendorSignIn. login sends
 * request 1 through a one-off LoginRequest, whose reply becomes a saved User before the SDK's
 * login and pay listeners and this strategy's listener are told. Results always reach the listener
 * through notifySuccess or notifyFail, posted to the main looper. setLoginInfo must run before
 * startLogin for its info to be used.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galnotra.sdk.AccountRepository;
import com.galnotra.sdk.BaseHandler;
import com.galnotra.sdk.BaseStrategy;
import com.galnotra.sdk.BindHandler;
import com.galnotra.sdk.LoginClickListener;
import com.galnotra.sdk.LoginEventListener;
import com.galnotra.sdk.LoginFailRunnable;
import com.galnotra.sdk.LoginSuccessRunnable;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SecondaryAccount;
import com.galnotra.sdk.ThirdPartyLoginInfo;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.widget.LoginButton;
import com.galnotra.sdk.domestic.widget.SmallLoginButton;

import org.json.JSONObject;

import vendor.signin.VendorSignIn;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A way to sign in, made for an activity by StrategyRegistry from its registered class. A login is
 * request 1: on success the user becomes current and is saved, the login listeners (event 1) and
 * then this strategy's listener hear of it on the main thread.
 */
public abstract class BaseLoginStrategy extends BaseStrategy<BaseLoginStrategy.LoginListener, LoginType> {

    /**
     * onLoginSuccess/onSuccess and onLoginFail/onLoginFailed/onFail are one hook each.
     */
    public interface LoginListener {
        /**
         * An implementation overrides the name it prefers; overriding onLoginSuccess or
         * onLoginFail itself replaces the chain, so the later names are no longer reached through
         * it.
         */
        default void onLoginSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            onSuccess(code, data, strategy);
        }

        default void onSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {
        }

        default void onLoginFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            onLoginFailed(code, data, strategy);
        }

        default void onLoginFailed(int code, Map<String, String> data, BaseLoginStrategy strategy) {
            onFail(code, data, strategy);
        }

        default void onFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {
        }
    }

    /**
     * Runs before a login button starts its login; true keeps the login from starting.
     * interceptClick, onLoginClick and onPreLogin are one hook.
     */
    public interface LoginStrategyCallback {
        /**
         * With no overrides, the chain ends in onPreLogin's false, so the click goes on to start
         * the login.
         */
        default boolean interceptClick(View view, BaseLoginStrategy strategy) {
            return onLoginClick(view, strategy);
        }

        default boolean onLoginClick(View view, BaseLoginStrategy strategy) {
            return onPreLogin(view, strategy);
        }

        default boolean onPreLogin(View view, BaseLoginStrategy strategy) {
            return false;
        }
    }

    /**
     * Caller-supplied fields, replaced wholesale by setLoginInfo; subclasses read them
     * (AutoLoginStrategy reads player_id and pass), and vendorSignIn copies them into its request.
     */
    protected final Map<String, String> loginInfo = new HashMap<String, String>();

    /**
     * Null until setExternalClickListener sets it.
     */
    public LoginStrategyCallback clickInterceptor;

    /**
     * Bound to the main looper, so posted results land on the main thread whatever thread builds
     * the strategy or receives the reply.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected BaseLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    /**
     * Null when the class has no (Activity, LoginType, LoginListener) constructor or fails in it.
     */
    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, Class<? extends BaseLoginStrategy> klass, LoginListener listener) {
        try {
            // Looked up among declared constructors and made accessible, since subclass
            // constructors such as AutoLoginStrategy's are protected. Any failure, including an
            // exception thrown inside the constructor, is printed and gives null.
            Constructor<? extends BaseLoginStrategy> constructor = klass.getDeclaredConstructor(Activity.class, LoginType.class, LoginListener.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, type, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both accessors return the same single listener; success and failure listeners are not stored
     * apart.
     */
    public static LoginListener getSuccessListener(BaseLoginStrategy strategy) {
        return strategy.listener;
    }

    public static LoginListener getFailListener(BaseLoginStrategy strategy) {
        return strategy.listener;
    }

    public BaseLoginStrategy setLoginInfo(Map<String, String> info) {
        // Cleared first, so keys from an earlier call do not survive; setLoginInfo(null) leaves
        // the map empty.
        loginInfo.clear();
        if (info != null) {
            loginInfo.putAll(info);
        }
        return this;
    }

    public BaseLoginStrategy setExternalClickListener(LoginStrategyCallback callback) {
        clickInterceptor = callback;
        return this;
    }

    public View createLoginButton() {
        return createLoginButton(0);
    }

    /**
     * The login screen's button (style 0) or the switch-account screen's (style 1); null for a
     * strategy without a button of its own (getButtonLabel 0).
     */
    public View createLoginButton(int style) {
        Activity activity = getActivity();
        // With no activity or a label of 0, no button is built.
        if (activity == null || getButtonLabel() == 0) {
            return null;
        }
        // Any style other than 1, e.g. 0 or 5, gives the full-size LoginButton.
        LoginButton button = style == 1 ? new SmallLoginButton(activity) : new LoginButton(activity);
        button.setLabel(activity.getString(getButtonLabel()));
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The click listener receives this strategy; the label text comes from the string resource
        // id that getButtonLabel returns.
        button.setOnClickListener(new LoginClickListener(this));
        return button;
    }

    /**
     * Subclasses return a string resource id to get a button; 0 means none.
     */
    protected int getButtonLabel() {
        return 0;
    }

    public void startLogin() {
        startLogin(null);
    }

    public abstract void startLogin(Bundle extras);

    /**
     * Binds this way of signing in to the current user (request 3); the result goes to the
     * BindCallback listeners. A strategy that cannot bind fails at once.
     */
    public void startBind() {
        // Fails with -1 and null data, posted to the main thread like every other result.
        notifyFail(-1, null);
    }

    protected void bind(Map<String, String> params, Bundle extras) {
        User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
        if (user == null) {
            // Nothing can be bound without a signed-in user: the code is -3, with the caller's
            // params as data.
            notifyFail(-3, params);
            return;
        }
        Map<String, String> request = new HashMap<String, String>(params);
        // Unlike login(), type and auth_type always come from this strategy and overwrite any in
        // params, as do the current user's uid and token.
        request.put("type", String.valueOf(type.getLoginType()));
        request.put("auth_type", String.valueOf(type.getAuthType()));
        request.put("app_uid", String.valueOf(user.getAppUid()));
        request.put("app_token", user.getAppToken());
        ((BindHandler) SdkRuntime.getInstance().getHandler(2)).bindLilithAccount(request, extras);
    }

    /**
     * Sends request 1 with the strategy's type, unless the params carry their own.
     */
    protected void login(Map<String, String> params, Bundle extras) {
        // Copied so the caller's map is not changed by the type values added below.
        Map<String, String> request = new HashMap<String, String>(params);
        // Only "type" is checked: params that carry "type" but no "auth_type" are sent without
        // auth_type.
        if (!request.containsKey("type")) {
            request.put("type", String.valueOf(type.getLoginType()));
            request.put("auth_type", String.valueOf(type.getAuthType()));
        }
        // A new LoginRequest is made for each login, so each reply goes back to the strategy that
        // asked.
        new LoginRequest(this).send(request, extras);
    }

    /**
     * Signs in with the vendor's SDK, then logs in (request 1) or binds (request 3) with the open
     * id it gives; the open id and token also travel in the extras, so they are saved.
     */
    protected void vendorSignIn(String vendor, final boolean toBind, final Bundle extras) {
        VendorSignIn.signIn(vendor, new VendorSignIn.Callback() {
            @Override
            public void onSignedIn(String openId, String accessToken) {
                // Starts from loginInfo, so the caller's fields go along with the vendor's open id
                // and token.
                Map<String, String> params = new HashMap<String, String>(loginInfo);
                params.put("third_party_open_id", openId);
                params.put("third_party_access_token", accessToken);
                Bundle args = extras != null ? new Bundle(extras) : new Bundle();
                args.putString("third_party_open_id", openId);
                args.putString("third_party_access_token", accessToken);
                if (toBind) {
                    bind(params, args);
                } else {
                    login(params, args);
                }
            }

            @Override
            public void onFailed(int code) {
                // The vendor's failure code is passed on unchanged, with loginInfo itself as the
                // data.
                notifyFail(code, loginInfo);
            }
        });
    }

    protected void notifySuccess(int code, Map<String, String> data) {
        // Posted, so the call returns at once and the listener runs later on the main thread.
        mainHandler.post(new LoginSuccessRunnable(this, code, data));
    }

    protected void notifyFail(int code, Map<String, String> data) {
        mainHandler.post(new LoginFailRunnable(this, code, data));
    }

    /**
     * Request 1 and its reply for one login.
     */
    private static final class LoginRequest extends BaseHandler {
        private final BaseLoginStrategy strategy;

        LoginRequest(BaseLoginStrategy strategy) {
            this.strategy = strategy;
        }

        void send(Map<String, String> params, Bundle extras) {
            // Request type 1 with the extras as args; handleResponse gets them back together with
            // the params.
            sendRequestWithArgs(1, params, extras);
        }

        @Override
        protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
            // Only replies to request 1 belong to this login.
            if (requestType != 1) {
                return;
            }
            // saveUser runs only for a successful reply with a JSON body; as it builds the user it
            // also stores the user and makes it current.
            User user = success && result != null ? saveUser(params, args, result) : null;
            if (user == null) {
                // A failure reported by the server keeps its errCode; a success with no body or
                // without a valid uid and token becomes -1. Example: success with app_uid 0 makes
                // saveUser return null, so the code is -1.
                int code = success ? -1 : errCode;
                notifyListeners(1, false, code, params, result);
                strategy.notifyFail(code, params);
                return;
            }
            // On success, login listeners get doAfterLogin first, then pay listeners get
            // reConsumePurchased, then event-1 listeners are told, and last the strategy's
            // listener is posted; null entries are skipped.
            for (LoginEventListener l : SdkRuntime.getInstance().getManagerCenter().getLoginListeners()) {
                if (l != null) l.onEvent("doAfterLogin");
            }
            for (LoginEventListener l : SdkRuntime.getInstance().getManagerCenter().getPayListeners()) {
                if (l != null) l.onEvent("reConsumePurchased");
            }
            notifyListeners(1, true, 0, params, result);
            // The listener receives the request params, not the JSON reply.
            strategy.notifySuccess(0, params);
        }

        /**
         * As RegisterHandler does for a new player: null when the reply lacks the app uid or token.
         */
        private User saveUser(Map<String, String> params, Bundle args, JSONObject result) {
            long appUid = result.optLong("app_uid");
            String appToken = result.optString("app_token");
            // optLong gives 0 and optString gives "" for missing keys, so a reply without either
            // fails here; the uid must also be positive.
            if (TextUtils.isEmpty(appToken) || appUid <= 0) {
                return null;
            }
            // A type value that is missing or not a number counts as -1, and parseValue turns the
            // pair into a LoginType.
            LoginType loginType = LoginType.parseValue(parseInt(params.get("type")), parseInt(params.get("auth_type")));
            User user = new User(appUid, appToken, loginType);
            String name = args != null ? args.getString("user_name") : null;
            // The extras' user_name wins; only when it is empty and the reply has a non-null
            // player_id is that used instead. Example: no user_name and player_id "p7" give the
            // name "p7".
            user.setName(TextUtils.isEmpty(name) && !result.isNull("player_id") ? result.optString("player_id") : name);
            JSONObject limit = result.optJSONObject("charge_limit");
            user.setSafe(limit == null || limit.optInt("is_safe", 0) == 0);
            // Without a charge_limit object the device limit is 0.
            user.setLimitDeviceCount(limit == null ? 0 : limit.optInt("limit_devices"));
            JSONObject identity = result.optJSONObject("identity");
            // Identified only when an identity object says is_rn is true; abuse prevention stays
            // on unless identity says is_adult is true, including when identity is absent.
            user.userInfo.setIdentified(identity != null && identity.optBoolean("is_rn", false));
            user.userInfo.setAbusePrevented(identity == null || !identity.optBoolean("is_adult", false));
            // is_reg must be exactly 1; 0, 2 or a missing key leave newReg false.
            user.userInfo.setNewReg(result.optInt("is_reg") == 1);
            user.userInfo.setUserRegion(result.optString("region"));

            UserStore store = (UserStore) SdkRuntime.getInstance().getManager(0);
            AccountRepository repository = (AccountRepository) SdkRuntime.getInstance().getDbHelper(0);
            long uid = result.optLong("uid");
            String accessToken = result.optString("access_token");
            // A reply with both a positive uid and an access token saves a SecondaryAccount
            // wrapping the user and makes it the store's secondary account; otherwise only the
            // user is saved.
            if (uid > 0 && !TextUtils.isEmpty(accessToken)) {
                SecondaryAccount account = new SecondaryAccount(user);
                account.setUid(uid);
                account.setAccessToken(accessToken);
                repository.saveSecondaryAccount(account);
                store.setSecondaryAccount(account);
            } else {
                repository.saveUser(user);
            }
            // Only vendorSignIn puts third_party_open_id into the extras, so only vendor sign-ins
            // save a ThirdPartyLoginInfo.
            if (args != null && args.containsKey("third_party_open_id")) {
                repository.saveThirdPartyLoginInfo(new ThirdPartyLoginInfo(appUid, loginType,
                        args.getString("third_party_open_id"), args.getString("third_party_access_token")), true);
            }
            SharedPreferences sp = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey, Context.MODE_PRIVATE);
            if (sp != null) {
                // commit writes synchronously, so a later automatic login reads this uid as
                // last_login_ID.
                sp.edit().putLong("last_login_ID", appUid).commit();
            }
            // Made current last, just before the listeners hear of it.
            store.setCurrentUser(user);
            return user;
        }

        private static int parseInt(String value) {
            // Integer.parseInt throws on null and on non-numeric text such as "", and both become
            // -1.
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return -1;
            }
        }
    }
}
