/*
 * Maps numeric request types to handler class names and builds each handler by reflection the
 * first time getHandler asks for it. The instance is cached until onDestroy clears the cache. Both
 * methods are synchronized, so two threads asking for the same type receive one shared instance.
 */
package com.galnotra.sdk;

import android.util.SparseArray;

import com.galnotra.sdk.common.util.LogUtils;

/**
 * Request handlers by id, each created on first use from its class name (a class that is absent
 * gives null, as StrategyRegistry tolerates absent strategies).
 */
public class HandlerCenter implements Lifecycle {
    private static final String TAG = "HandlerCenter";
    /**
     * Fixed at construction. Ids 6 to 10 and anything above 11 have no entry, so getHandler
     * returns null for them.
     */
    private final SparseArray<String> names = new SparseArray<>();
    private final SparseArray<BaseHandler> handlers = new SparseArray<>();

    public HandlerCenter() {
        names.put(1, "com.galnotra.sdk.RegisterHandler");
        names.put(2, "com.galnotra.sdk.BindHandler");
        names.put(3, "com.galnotra.sdk.AccountAssocHandler");
        names.put(4, "com.galnotra.sdk.AbusePreventionHandler");
        names.put(5, "com.galnotra.sdk.AccountService");
        names.put(11, "com.galnotra.sdk.ExtraInfoHandler");
    }

    @Override
    public void onCreate() {
    }

    @Override
    public synchronized void onDestroy() {
        handlers.clear();
    }

    public synchronized BaseHandler getHandler(int handlerType) {
        BaseHandler handler = handlers.get(handlerType);
        String name = names.get(handlerType);
        // An unknown id skips creation and returns null. A failed build (class absent, no
        // accessible no-arg constructor, or not a BaseHandler) is logged and also returns null.
        // Because nothing is cached on failure, it is retried on the next call.
        if (handler == null && name != null) {
            try {
                handler = (BaseHandler) Class.forName(name).newInstance();
                handlers.put(handlerType, handler);
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        return handler;
    }
}
