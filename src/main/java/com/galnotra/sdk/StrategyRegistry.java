/*
 * Maps login types and pay types to strategy classes in two static maps and builds strategy
 * instances from those maps. Registration by name loads the class with Class.forName and hands it
 * to direct registration, which stores it only if it extends the right base strategy. Creation
 * looks up the class and delegates construction to the base strategy's createStrategy. Name-based
 * registration and creation both check isLoginTypeEnabled or isPayTypeEnabled first. Those checks
 * read switches and required keys from SdkRuntime's readable config bundle, so that config must be
 * loaded before they are called.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

public class StrategyRegistry {

    /**
     * Each enum key holds one class. Registering the same type again replaces the earlier class.
     * These are plain HashMaps without synchronization.
     */
    private static final Map<LoginType, Class> loginStrategyClasses = new HashMap<LoginType, Class>();
    private static final Map<PayType, Class> payStrategyClasses = new HashMap<PayType, Class>();

    /**
     * Returns without effect on a null type or a disabled type. A class that cannot be found is
     * printed and ignored, so the caller gets no signal that registration failed.
     */
    public static final void registerLoginStrategyByName(LoginType loginType, String loginSubclassName) {
        if (null == loginType) {
            return;
        }

        if (!isLoginTypeEnabled(loginType)) {
            return;
        }

        Class klass = null;
        try {
            klass = Class.forName(loginSubclassName);
            // A raw Class is passed here, so a class that loads but does not extend
            // BaseLoginStrategy is dropped quietly by the assignability check in
            // registerLoginStrategy.
            registerLoginStrategy(loginType, klass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final void registerPayStrategyByName(PayType payType, String paySubclassName) {
        if (null == payType) {
            return;
        }

        if (!isPayTypeEnabled(payType)) {
            return;
        }

        Class klass = null;
        try {
            // A class that is not found is printed and ignored here too. A loaded class that does
            // not extend BasePayStrategy is dropped by registerPayStrategy.
            klass = Class.forName(paySubclassName);
            registerPayStrategy(payType, klass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the by-name variant, this does not check whether the type is enabled. That check is
     * made again when the strategy is created.
     */
    public static final void registerLoginStrategy(LoginType loginType, Class<? extends BaseLoginStrategy> loginSubclass) {
        if (null == loginType || null == loginSubclass) {
            return;
        }

        // A runtime check is needed because the by-name path hands over an unchecked raw Class.
        if (BaseLoginStrategy.class.isAssignableFrom(loginSubclass)) {
            loginStrategyClasses.put(loginType, loginSubclass);
        } else {
            return;
        }
    }

    public static final void registerPayStrategy(PayType payType, Class<? extends BasePayStrategy> paySubclass) {
        if (null == payType || null == paySubclass) {
            return;
        }

        if (BasePayStrategy.class.isAssignableFrom(paySubclass)) {
            payStrategyClasses.put(payType, paySubclass);
        } else {
            return;
        }
    }

    /**
     * Removing a type that was never registered does nothing.
     */
    public static final void unregisterLoginStrategy(LoginType loginType) {
        if (null == loginType) {
            return;
        }

        loginStrategyClasses.remove(loginType);
    }

    public static final void unregisterPayStrategy(PayType payType) {
        if (null == payType) {
            return;
        }

        payStrategyClasses.remove(payType);
    }

    /**
     * Returns null for a null activity or type, a disabled type, or a type with no registered
     * class. Otherwise the result of BaseLoginStrategy.createStrategy is returned as is.
     */
    public static final BaseLoginStrategy createLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.LoginListener loginListener) {
        if (null == activity || null == loginType) {
            return null;
        }

        // Checked at creation as well as at registration, because direct registration skips the
        // check and the config bundle is read fresh on each call.
        if (!isLoginTypeEnabled(loginType)) {
            return null;
        }

        Class loginSubclass = loginStrategyClasses.get(loginType);
        if (null == loginSubclass || !BaseLoginStrategy.class.isAssignableFrom(loginSubclass)) {
            return null;
        }

        BaseLoginStrategy strategy = BaseLoginStrategy.createStrategy(activity, loginType, loginSubclass, loginListener);

        return strategy;
    }

    /**
     * Follows the same null-returning rules as createLoginStrategy, for pay types and
     * BasePayStrategy.
     */
    public static final BasePayStrategy createPayStrategy(Activity activity, PayType payType, BasePayStrategy.PayListener payListener) {
        if (null == activity || null == payType) {
            return null;
        }
        if (!isPayTypeEnabled(payType)) {
            return null;
        }
        Class paySubclass = payStrategyClasses.get(payType);
        if (null == paySubclass || !BasePayStrategy.class.isAssignableFrom(paySubclass)) {
            return null;
        }

        BasePayStrategy strategy = BasePayStrategy.createStrategy(activity, payType, paySubclass, payListener);

        return strategy;
    }

    /**
     * Each case reads the config bundle. A type with no case here stays false. containsKey tests
     * only that a key is present, so a key with an empty value still counts. The switch does not
     * accept a null type; the create and register methods filter null before calling it.
     */
    public static boolean isLoginTypeEnabled(LoginType loginType) {
        boolean retVal = false;

        Bundle bundle = SdkRuntime.getInstance().getReadableConfigInfo();
        switch (loginType) {
            case TYPE_FACEBOOK_LOGIN:
                // Facebook needs API level 15 (ICE_CREAM_SANDWICH_MR1) or higher, its switch set
                // to true and an app id key present. For example, on API 14 it is false even when
                // the switch and the key are both present.
                retVal = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                        && bundle.getBoolean("lilith_sdk_switcher_login_fb", false)
                        && bundle.containsKey("lilith_sdk_facebook_app_id");
                break;
            case TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN:
                // Google Plus/Games needs only the switch and the Play services version key.
                // Google sign-in also needs the server client id key.
                if (bundle.getBoolean("lilith_sdk_switcher_login_google_plus", false)) {
                    retVal = bundle.containsKey("com.google.android.gms.version");
                } else {
                    retVal = false;
                }
                break;
            case TYPE_GOOGLE_LOGIN:
                if (bundle.getBoolean("lilith_sdk_switcher_login_google", false)) {
                    retVal = bundle.containsKey("com.google.android.gms.version")
                            && bundle.containsKey("lilith_sdk_google_server_client_id");
                } else {
                    retVal = false;
                }
                break;
            // WeChat and QQ each need both a switch and their app id key. Auto, Lilith, mobile and
            // quick login need only their switch.
            case TYPE_WECHAT_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_wechat", false)
                        && bundle.containsKey("lilith_sdk_wechat_app_id");
                break;
            case TYPE_QQ_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_qq", false)
                        && bundle.containsKey("lilith_sdk_qq_app_id");

                break;
            case TYPE_AUTO_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_auto", false);
                break;
            case TYPE_LILITH_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_lilith", false);
                break;
            case TYPE_MOBILE_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_mobile", false);
                break;
            case TYPE_QUICK_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_quick", false);
                break;
            case TYPE_LINE_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_line", false)
                        && bundle.containsKey("lilith_sdk_line_channel_id");
                break;
            case TYPE_TWITTER_LOGIN:
                retVal = bundle.getBoolean("lilith_sdk_switcher_login_line", false)
                        && bundle.containsKey("com.twitter.sdk.android.CONSUMER_KEY")
                        && bundle.containsKey("com.twitter.sdk.android.CONSUMER_SECRET");
                break;
        }
        return retVal;
    }

    /**
     * Each case reads the config bundle. A pay type with no case returns false.
     */
    public static boolean isPayTypeEnabled(PayType payType) {
        boolean retVal = false;

        Bundle bundle = SdkRuntime.getInstance().getReadableConfigInfo();
        switch (payType) {
            case TYPE_ALI:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_ali", false);
                break;
            case TYPE_GOOGLE:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_google", false);
                break;
            case TYPE_MY_CARD:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_my_card", false);
                break;
            // Payssion has no switch; the API key being present is enough to enable it.
            case TYPE_PAYSSION:
                retVal = bundle.containsKey("lilith_sdk_payssion_api_key");
                break;
            case TYPE_PAYPAL:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_paypal", false);
                break;
            // This reads the same switch as TYPE_ALI, so the two types are always enabled or
            // disabled together.
            case TYPE_ALI_ACL:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_ali", false);
                break;
            case TYPE_PLAY_PHONE:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_play_phone", false);
                break;
            case TYPE_SAMSUNG:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_samsung", false);
                break;
            case TYPE_UNION:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_union", false);
                break;
            case TYPE_WECHAT:
                // WeChat pay needs the same app id key that WeChat login checks, as well as its
                // own switch.
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_wechat", false) &&
                        bundle.containsKey("lilith_sdk_wechat_app_id");
                break;
            case TYPE_HUAWEI_ABROAD:
                retVal = bundle.getBoolean("lilith_sdk_switcher_pay_huawei_abroad", false)
                        && bundle.containsKey("lilith_sdk_huawei_abroad_app_id");
                break;
        }

        return retVal;
    }
}
