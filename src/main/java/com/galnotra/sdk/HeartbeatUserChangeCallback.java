/*
 * Sends every successful user-change event, whatever its type and code, to
 * AbusePreventionManager.refreshCurrentUser.
 */
package com.galnotra.sdk;

import java.util.Map;

/**
 * Refreshes the user on any UserChangeCallback success without setting sessionReady.
 */
class HeartbeatUserChangeCallback extends UserChangeCallback {

    final AbusePreventionManager manager;

    HeartbeatUserChangeCallback(AbusePreventionManager abusePreventionManager) {
        this.manager = abusePreventionManager;
    }

    @Override
    protected void onSuccess(int type, int code, Map<String, String> params) {
        manager.refreshCurrentUser();
    }
}
