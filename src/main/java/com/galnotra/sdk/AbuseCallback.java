/*
 * Handles the server's reply to each abuse-prevention heartbeat on behalf of an
 * AbusePreventionManager. A successful reply resets the manager's failure counter and, depending
 * on the online_limit value, triggers one of three restriction broadcasts. A failed reply passes
 * the manager's current user to checkAbuseState, so repeated failures can still enforce limits.
 * The callback writes the manager's package-private failureCount directly and reads its
 * currentUser, so the two classes share that state.
 */
package com.galnotra.sdk;

import android.util.Log;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AbuseCallback extends AbuseRequestCallback {

    final AbusePreventionManager manager;

    AbuseCallback(AbusePreventionManager abusePreventionManager) {
        this.manager = abusePreventionManager;
    }

    // Copy of the request without the session token, for logging
    private static Map<String, String> withoutToken(Map<String, String> request) {
        if (request == null) {
            return null;
        }
        Map<String, String> copy = new HashMap<>(request);
        copy.remove("app_token");
        return copy;
    }

    @Override
    protected void onRequestCallback(boolean success, int type, Map<String, String> request, JSONObject response) {
        // When the runtime reports isEnabled as true, the reply is ignored entirely: the counter
        // is not reset and no restriction fires.
        if (SdkRuntime.getInstance().isEnabled()) {
            Log.e("AbusePreventionManager", "SDKRuntime.getInstance().getAudit() = onRequestCallback =" + SdkRuntime.getInstance().isEnabled());
            return;
        }
        if (success) {
            manager.failureCount = 0;

            LogUtils.d("AbusePreventionManager", "response = " + response.toString());
            // A missing key or the value normal leaves the session unrestricted, and any
            // unrecognised value is ignored too. Each of the three recognised values also stops
            // the heartbeat, because every notify method broadcasts with cancelHeartbeat set to
            // true.
            if (response.has("online_limit")) {
                String onlineLimit = response.optString("online_limit", "normal");
                if (!"normal".equals(onlineLimit)) {
                    if ("guest_timeout".equals(onlineLimit)) {

                        manager.notifyIdentifyRequired();
                        LogUtils.re("AbusePreventionManager", "guest timeout,request-->" + withoutToken(request) + ",response-->" + response.toString());

                    } else if ("children_timeout".equals(onlineLimit)) {
                        manager.notifyChildrenTimeout();
                        LogUtils.re("AbusePreventionManager", "children timeout,request-->" + withoutToken(request) + ",response-->" + response.toString());
                    } else if ("children_forbidden".equals(onlineLimit)) {
                        manager.notifyChildrenForbidden();
                        LogUtils.re("AbusePreventionManager", "children forbidden time,request-->" + withoutToken(request) + ",response-->" + response.toString());
                    }
                }
            }
        } else {
            // The counter is incremented inside checkAbuseState, so restrictions fire only once
            // the count reaches the manager's threshold; any later success puts it back to zero.
            manager.checkAbuseState(manager.currentUser);
        }

    }
}
