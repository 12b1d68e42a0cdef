/*
 * Process-wide singleton that asks an activity for runtime permissions and routes the answer back.
 * requestPermissions stores a listener under the request code before asking.
 * onRequestPermissionsResult, which the host has to forward from its activity, takes that listener
 * out and calls it once.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Asks for runtime permissions and hands the answer to the listener of its request code.
 */
public class PermissionManager {
    public interface OnPermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final PermissionManager INSTANCE = new PermissionManager();
    /**
     * Holds one listener per request code; a second request with the same code replaces the first
     * listener.
     */
    private final SparseArray<OnPermissionResultListener> listeners = new SparseArray<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * False when nothing is asked: no activity, or every permission is already granted.
     */
    public boolean requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionResultListener listener) {
        if (activity == null || permissions == null) {
            return false;
        }
        // Starts true, so an empty permissions array counts as all granted and returns false
        // without asking.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return false;
        }
        synchronized (listeners) {
            listeners.put(requestCode, listener);
        }
        activity.requestPermissions(permissions, requestCode);
        return true;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionResultListener listener;
        synchronized (listeners) {
            listener = listeners.get(requestCode);
            // Removed on first delivery, so a repeated result for the same code finds no listener;
            // the listener is then called outside the lock.
            listeners.remove(requestCode);
        }
        if (listener != null) {
            listener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
