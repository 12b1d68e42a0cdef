package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;

import com.galnotra.sdk.BaseStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.lang.reflect.Constructor;

/**
 * A way to sign in, made for an activity by StrategyRegistry from its registered class.
 */
public abstract class BaseLoginStrategy extends BaseStrategy<BaseLoginStrategy.LoginListener, LoginType> {

    public interface LoginListener {
    }

    protected BaseLoginStrategy(Activity activity, LoginType type, LoginListener listener) {
        super(activity, type, listener);
    }

    /**
     * Null when the class has no (Activity, LoginType, LoginListener) constructor or fails in it.
     */
    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, Class<? extends BaseLoginStrategy> klass, LoginListener listener) {
        try {
            Constructor<? extends BaseLoginStrategy> constructor = klass.getDeclaredConstructor(Activity.class, LoginType.class, LoginListener.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, type, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
