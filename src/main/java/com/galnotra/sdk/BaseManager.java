/*
 * Both lifecycle hooks do nothing here, so a manager overrides only the one it needs.
 */
package com.galnotra.sdk;

/**
 * A manager of ManagerCenter; onCreate runs once the runtime is created (ManagerCenter.initManagers).
 */
public abstract class BaseManager implements Lifecycle {
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
