/*
 * Owns a table of managers keyed by int. Two are built directly; two are loaded by class name and
 * left out if loading fails, and any loaded one that is a LoginEventListener is also listed for
 * login events. initManagers calls onCreate on every manager except StartupModule. onDestroy calls
 * it on all of them, StartupModule included.
 */
package com.galnotra.sdk;

import android.util.SparseArray;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's managers by id: 0 UserStore, 2 StartupModule, and the managers loaded by name. They
 * exist from construction; initManagers starts them once the runtime is created.
 */
public class ManagerCenter implements Lifecycle {
    private static final String TAG = "ManagerCenter";
    private final SparseArray<BaseManager> managers = new SparseArray<>();
    private final List<LoginEventListener> loginListeners = new ArrayList<>();
    /**
     * Nothing in this class adds to this list, so getPayListeners returns it empty.
     */
    private final List<LoginEventListener> payListeners = new ArrayList<>();

    public ManagerCenter() {
        managers.put(0, new UserStore());
        managers.put(2, new StartupModule());
        putByName(3, "com.galnotra.sdk.AbusePreventionManager");
        putByName(4, "com.galnotra.sdk.VipRedPointManager");
    }

    /**
     * A failed load (class absent, no accessible no-arg constructor, or not a BaseManager) is
     * logged and leaves the id empty, so getManager returns null for it. Only managers loaded here
     * can join loginListeners; UserStore and StartupModule are never checked.
     */
    private void putByName(int id, String name) {
        try {
            BaseManager manager = (BaseManager) Class.forName(name).newInstance();
            managers.put(id, manager);
            if (manager instanceof LoginEventListener) {
                loginListeners.add((LoginEventListener) manager);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        }
    }

    /**
     * The managers that hear named login events (doAfterLogin).
     */
    public List<LoginEventListener> getLoginListeners() {
        // Returns the live list, so a caller that modifies it modifies the center's own list.
        return loginListeners;
    }

    /**
     * The pay components that hear reConsumePurchased; none of the domestic managers is one.
     */
    public List<LoginEventListener> getPayListeners() {
        return payListeners;
    }

    public BaseManager getManager(int managerType) {
        return managers.get(managerType);
    }

    @Override
    public void onCreate() {
    }

    /**
     * StartupModule is left out: SdkRuntime creates and starts it itself.
     */
    public void initManagers() {
        // SparseArray iterates by ascending key, so the order is 0, then 3, then 4 when both loads
        // succeed.
        for (int i = 0; i < managers.size(); i++) {
            if (!(managers.valueAt(i) instanceof StartupModule)) {
                managers.valueAt(i).onCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unlike initManagers, this loop includes StartupModule, so it is destroyed here even
        // though it is started elsewhere.
        for (int i = 0; i < managers.size(); i++) {
            managers.valueAt(i).onDestroy();
        }
    }
}
