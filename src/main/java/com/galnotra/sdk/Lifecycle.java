/*
 * Two-call contract for parts owned by SdkRuntime. HandlerCenter and ManagerCenter implement it,
 * releasing their state in onDestroy.
 */
package com.galnotra.sdk;

/**
 * A part that SdkRuntime creates and destroys with itself.
 */
public interface Lifecycle {
    void onCreate();

    void onDestroy();
}
