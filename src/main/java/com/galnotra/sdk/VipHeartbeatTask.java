/*
 * Timer task that, each time it runs, asks the VipRedPointManager fixed at construction to send
 * one VIP heartbeat.
 */
package com.galnotra.sdk;

import java.util.TimerTask;

/**
 * One VIP red-point tick; like HeartbeatTask, a cancelled task cannot run again.
 */
class VipHeartbeatTask extends TimerTask {
    final VipRedPointManager manager;

    VipHeartbeatTask(VipRedPointManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.sendVipHeartbeat();
    }
}
