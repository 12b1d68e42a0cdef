/*
 * A timer task whose every run asks its AbusePreventionManager to send one heartbeat; the manager
 * schedules and cancels it.
 */
package com.galnotra.sdk;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {

    final AbusePreventionManager manager;

    HeartbeatTask(AbusePreventionManager abusePreventionManager) {
        this.manager = abusePreventionManager;
    }

    public void run() {
        manager.sendHeartbeat();
    }
}
