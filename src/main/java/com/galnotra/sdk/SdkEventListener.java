/*
 * Base for event listeners, with static helpers that subclasses use to test whether an event is a
 * request result and to pull out its params map and optional JSON.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Listener of SdkRuntime.dispatchEvent; each event is Object[]{type, params...}. A request's
 * result is {type, success, code, params[, json]}.
 */
public abstract class SdkEventListener {
    protected abstract void onEvent(Object[] event);

    static boolean isResult(Object[] event) {
        // Checks shape only; the types of event[0] and event[3] are not checked here.
        return event != null && event.length >= 4 && event[1] instanceof Boolean && event[2] instanceof Integer;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> paramsOf(Object[] event) {
        // Unchecked cast; call only after isResult has confirmed at least four slots.
        return (Map<String, String>) event[3];
    }

    static JSONObject jsonOf(Object[] event) {
        // Returns null when the fifth slot is missing or is not a JSONObject.
        return event.length > 4 && event[4] instanceof JSONObject ? (JSONObject) event[4] : null;
    }
}
