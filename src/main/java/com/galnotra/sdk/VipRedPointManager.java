/*
 * Registers vipListener with SdkRuntime and a broadcast receiver for the SDK action in onCreate,
 * and reverses both in onDestroy. onCreate must run first, because onDestroy uses the context and
 * receiver it sets. The receiver starts or restarts the heartbeat on a successful type 5 broadcast
 * or on any type 37 broadcast. sendVipHeartbeat sends the current user's credentials through the
 * runtime's ExtraInfoHandler. The reply is handled by vipListener, which stores the VIP info and
 * calls broadcastVipCount.
 */
package com.galnotra.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the VIP info periodically and broadcasts the unclaimed gift count.
 */
public class VipRedPointManager extends LoginEventListener {

    private static final String TAG = "VipRedPointManager";
    /**
     * 300 seconds. This is multiplied by 1000 when scheduled, which gives a 300000 ms period.
     */
    private static final int HEARTBEAT_INTERVAL_SECONDS = 5 * 60; // 5 minutes
    private Context context;

    /**
     * One Timer is kept for the manager's lifetime. Rescheduling cancels and replaces only the
     * task.
     */
    private final Timer timer = new Timer();

    private TimerTask heartbeatTask;

    private UserStore userStore;

    /**
     * Set again on every sendVipHeartbeat call from the UserStore's current secondary account.
     */
    private SecondaryAccount userDetail;

    private VipBroadcastReceiver receiver;

    /**
     * Created once, so the same instance added in onCreate is the one removed in onDestroy.
     */
    private final RedPointCallback vipListener = new VipInfoCallback(this);

    @Override
    public void onCreate() {
        userStore = (UserStore) SdkRuntime.getInstance().getManager(0);
        SdkRuntime.getInstance().addListener(vipListener);
        context = SdkRuntime.getInstance().getContext();

        receiver = new VipBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SdkConstants.DataKeys.getSdkAction(context));
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // The heartbeat is stopped before the receiver is unregistered, so no new request is sent
        // after teardown starts.
        cancelHeartbeat();
        SdkRuntime.getInstance().removeListener(vipListener);
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * Schedule a task for Vip info heart beat.
     */
    private void scheduleHeartbeat() {
        // The old task is cancelled first, so the null check below always passes and at most one
        // task runs. A new TimerTask is created because a cancelled task cannot be scheduled
        // again. Delay 0 sends a request at once. For example, two triggers one minute apart send
        // requests at 0 and 1 minute, then every 5 minutes counted from the second.
        cancelHeartbeat();
        if (null == this.heartbeatTask) {
            heartbeatTask = new VipHeartbeatTask(this);
            timer.scheduleAtFixedRate(heartbeatTask, 0, HEARTBEAT_INTERVAL_SECONDS * 1000);
        }
    }

    private void cancelHeartbeat() {
        if (null != heartbeatTask) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * Sends the VIP heart beat request for the current user.
     */
    final void sendVipHeartbeat() {
        // The report params are filled first. The user fields put after them replace any report
        // entries with the same keys.
        Map<String, String> paramsMap = new HashMap<String, String>();
        SdkRuntime.getInstance().fillReportParams(paramsMap);
        userDetail = userStore.getSecondaryAccount();
        SecondaryAccount detail = this.userDetail;
        if (detail != null) {
            User user = detail.getUser();
            // A request is sent only with a user object, a non-zero uid and a non-empty access
            // token. Otherwise the attempt is only logged and this heartbeat sends nothing.
            if (user != null && this.userDetail.getUid() != 0L && !TextUtils.isEmpty(this.userDetail.getAccessToken())) {
                paramsMap.put("app_uid", String.valueOf(user.getAppUid()));
                paramsMap.put("app_token", user.getAppToken());
                paramsMap.put("uid", "" + this.userDetail.getUid());
                paramsMap.put("access_token", this.userDetail.getAccessToken());
                ExtraInfoHandler handler = (ExtraInfoHandler) SdkRuntime.getInstance().getHandler(11);
                handler.requestRedPoint(paramsMap);
            } else {
                LogUtils.re(TAG, " get current User fail, dont go Vip heart beat");
            }
        } else {
            LogUtils.re(TAG, " get current UserDetail fail, dont go Vip heart beat");
        }
    }

    /**
     * Uses the same action the receiver listens for, but type 36 is not one of the types the
     * receiver handles, so this broadcast does not reschedule the heartbeat.
     */
    void broadcastVipCount(int gifCount) {
        String action = SdkConstants.DataKeys.getSdkAction(SdkRuntime.getInstance().getContext());
        Intent intent = new Intent(action);
        intent.putExtra("type", 36);
        intent.putExtra("count", gifCount);
        SdkRuntime.getInstance().sendBroadcast(intent);
    }


    final class VipBroadcastReceiver extends BroadcastReceiver {
        private VipBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = SdkConstants.DataKeys.getSdkAction(context);
            // The action is computed again from the receiving context, and intents with any other
            // action are ignored.
            if (action != null && action.equals(intent.getAction())) {
                int type = intent.getIntExtra("type", -1);
                Log.i(TAG, "onReceive" + type);
                switch (type) {
                    case 5:
                        // A missing success extra reads as false, so a type 5 broadcast without it
                        // does not start the heartbeat.
                        if (intent.getBooleanExtra("success", false)) {
                            scheduleHeartbeat();
                        }
                        break;
                    case 37:
                        // Type 37 restarts the heartbeat without any condition.
                        scheduleHeartbeat();
                }
            }

        }
    }

}
