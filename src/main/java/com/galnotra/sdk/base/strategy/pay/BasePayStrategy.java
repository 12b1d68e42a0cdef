package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;

import com.galnotra.sdk.BaseStrategy;
import com.galnotra.sdk.common.constant.PayType;

import java.lang.reflect.Constructor;

/**
 * A way to pay, made for an activity by StrategyRegistry from its registered class.
 */
public abstract class BasePayStrategy extends BaseStrategy<BasePayStrategy.PayListener, PayType> {

    public interface PayListener {
    }

    protected BasePayStrategy(Activity activity, PayType type, PayListener listener) {
        super(activity, type, listener);
    }

    /**
     * Null when the class has no (Activity, PayType, PayListener) constructor or fails in it.
     */
    public static BasePayStrategy createStrategy(Activity activity, PayType type, Class<? extends BasePayStrategy> klass, PayListener listener) {
        try {
            Constructor<? extends BasePayStrategy> constructor = klass.getDeclaredConstructor(Activity.class, PayType.class, PayListener.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, type, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
