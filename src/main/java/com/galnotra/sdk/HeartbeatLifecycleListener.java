/*
 * Relays visibility events from LifecycleListener to AbusePreventionManager. It reads the
 * manager's sessionReady flag, which HeartbeatLoginCallback sets, and calls refreshCurrentUser to
 * resume the heartbeat.
 */
package com.galnotra.sdk;

/**
 * Stops the heartbeat in background. On foreground it restarts only after a login has succeeded.
 */
class HeartbeatLifecycleListener extends LifecycleListener {

    final AbusePreventionManager manager;

    HeartbeatLifecycleListener(AbusePreventionManager abusePreventionManager) {
        this.manager = abusePreventionManager;
    }

    @Override
    protected void onForeground() {
        if (this.manager.sessionReady) {
            manager.refreshCurrentUser();
        }
    }

    @Override
    protected void onBackground() {
        manager.stopHeartbeat();
    }
}
