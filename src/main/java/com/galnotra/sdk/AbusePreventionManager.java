/*
 * Runs a repeating heartbeat for the signed-in user and turns server or local limits into
 * broadcast intents. onCreate registers four helper listeners with SdkRuntime, and onDestroy stops
 * the heartbeat and unregisters them. refreshCurrentUser loads the user and schedules a
 * HeartbeatTask on a shared Timer, which then calls sendHeartbeat every 60 seconds. Replies arrive
 * through AbuseCallback, which either resets failureCount or increments it via checkAbuseState.
 * Every restriction broadcast cancels the heartbeat, and only refreshCurrentUser can start it
 * again.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AbusePreventionManager extends LoginEventListener {

    private static final String TAG = "AbusePreventionManager";

    private static final int HEARTBEAT_SECONDS = 60;
    /**
     * This is the number of consecutive failures needed before checkAbuseState applies local
     * restrictions.
     */
    private static final int FAILURE_THRESHOLD = 10;

    /**
     * One Timer serves the manager's whole lifetime. Only tasks are cancelled, never the Timer, so
     * a new HeartbeatTask can still be scheduled on it later.
     */
    private final Timer timer;
    private TimerTask heartbeatTask;
    private final LoginResultCallback loginCallback;
    private final UserChangeCallback userCallback;
    private final AbuseRequestCallback abuseCallback;

    private final LifecycleListener listener;
    /**
     * Package-private so that AbuseCallback can pass it back to checkAbuseState after a failed
     * request.
     */
    User currentUser;
    int failureCount = 0;

    public AbusePreventionManager() {
        timer = new Timer();
        listener = new HeartbeatLifecycleListener(this);
        loginCallback = new HeartbeatLoginCallback(this);
        userCallback = new HeartbeatUserChangeCallback(this);
        abuseCallback = new AbuseCallback(this);
    }

    @Override
    public void onCreate() {
        SdkRuntime.getInstance().addListener(listener);
        SdkRuntime.getInstance().addListener(loginCallback);
        SdkRuntime.getInstance().addListener(userCallback);
        SdkRuntime.getInstance().addListener(abuseCallback);
    }

    @Override
    public void onDestroy() {
        stopHeartbeat();
        SdkRuntime.getInstance().removeListener(listener);
        SdkRuntime.getInstance().removeListener(loginCallback);
        SdkRuntime.getInstance().removeListener(userCallback);
        SdkRuntime.getInstance().removeListener(abuseCallback);
    }

    private void startHeartbeat() {
        // The null check keeps at most one task scheduled, and stopHeartbeat clears the field so a
        // later call can schedule again. The first run happens immediately (delay 0), then every
        // 60 * 1000 = 60000 ms.
        if (heartbeatTask == null) {
            heartbeatTask = new HeartbeatTask(this);
            timer.scheduleAtFixedRate(heartbeatTask, 0L, (long) (HEARTBEAT_SECONDS * 1000));
        }

    }

    boolean sessionReady = false;


    final void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }

    }

    /**
     * Manager slot 0 must hold a UserStore or the cast throws. A null user leaves any running
     * heartbeat as it is.
     */
    final void refreshCurrentUser() {
        UserStore store = (UserStore) SdkRuntime.getInstance().getManager(0);
        currentUser = store.getCurrentUser();
        if (currentUser != null) {
            startHeartbeat();
        }

    }

    final void sendHeartbeat() {
        Map<String, String> params = new HashMap<>();
        SdkRuntime.getInstance().fillReportParams(params);
        // With no user, nothing is sent and the failure counter grows instead; it keeps climbing
        // until a successful reply resets it.
        if (currentUser != null) {
            params.put("app_uid", String.valueOf(currentUser.getAppUid()));
            params.put("app_token", currentUser.getAppToken());
            params.put("lang", "0");
            ExtraInfoHandler extraInfoHandler = (ExtraInfoHandler) SdkRuntime.getInstance().getHandler(11);
            extraInfoHandler.sendHeartbeat(params);
        } else {
            ++failureCount;
            LogUtils.re(TAG, " get current User fail, dont go heart beat");
        }

    }

    // After enough failed heartbeats, applies the restrictions already known from the user info
    void checkAbuseState(User user) {
        // The counter is incremented before the null check, so failures still count when there is
        // no user. Example: after nine failures the tenth call makes the count 10, which meets
        // FAILURE_THRESHOLD. An unidentified user then gets type 26, and a user under abuse
        // prevention also gets type 27.
        ++failureCount;
        if (user == null) {
            return;
        }

        if (!user.userInfo.isIdentified() &&
                this.failureCount >= FAILURE_THRESHOLD) {
            notifyIdentifyRequired();
        }

        if (user.userInfo.isAbusePrevented()
                && failureCount >= FAILURE_THRESHOLD) {
            notifyChildrenTimeout();
        }

    }

    final void notifyIdentifyRequired() {
        broadcastAbuseEvent(26, true);
    }

    final void notifyChildrenTimeout() {
         broadcastAbuseEvent(27, true);
    }

     final void notifyChildrenForbidden() {
         broadcastAbuseEvent(28, true);
    }

    /**
     * Sends one broadcast whose action comes from the runtime context and whose type extra carries
     * the event code. With cancelHeartbeat true, as every caller here passes, the periodic task is
     * stopped afterwards.
     */
    private void broadcastAbuseEvent(int type, boolean cancelHeartbeat) {

        String action;
        Intent intent = new Intent(action = SdkConstants.DataKeys.getSdkAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", type);
        SdkRuntime.getInstance().sendBroadcast(intent);
        if (cancelHeartbeat) {
            stopHeartbeat();
        }

    }
}
