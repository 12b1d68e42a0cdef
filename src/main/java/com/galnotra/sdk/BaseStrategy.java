package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * @param <T> Listeners, see {@link com.galnotra.sdk.base.strategy.login.BaseLoginStrategy.LoginListener}, {@link com.galnotra.sdk.base.strategy.pay.BasePayStrategy.PayListener}
 * @param <S> Enum for login type or pay type, see {@link com.galnotra.sdk.common.constant.LoginType}, {@link com.galnotra.sdk.common.constant.PayType}
 */
public abstract class BaseStrategy<T, S extends Enum> {

    /**
     * Held weakly so a strategy that outlives its Activity does not keep it in memory.
     */
    private WeakReference<Activity> activityRef;

    public T listener;

    public S type;

    public BaseStrategy(Activity activity, S type, T listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        this.type = type;
    }

    public Activity getActivity() {
        // Returns null once the Activity has been collected, so callers must check before use.
        return activityRef == null ? null : activityRef.get();
    }

    public void setListener(T listener) {
        this.listener = listener;
    }

    public S getType() {
        return type;
    }
}
