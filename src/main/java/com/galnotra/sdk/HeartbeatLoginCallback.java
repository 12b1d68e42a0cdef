/*
 * Hooks login success so AbusePreventionManager refreshes its user and then marks the session
 * ready. That flag is what lets HeartbeatLifecycleListener act on later foreground events.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

class HeartbeatLoginCallback extends LoginResultCallback {

    final AbusePreventionManager manager;

    HeartbeatLoginCallback(AbusePreventionManager abusePreventionManager) {
        this.manager = abusePreventionManager;
    }

    /**
     * The refresh runs before sessionReady is set. From then on, foreground events may restart the
     * heartbeat.
     */
    @Override
    protected void onLoginSuccess(int type, Map<String, String> params, JSONObject response) {
        manager.refreshCurrentUser();
        manager.sessionReady = true;
    }
}
