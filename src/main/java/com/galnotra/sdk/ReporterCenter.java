/*
 * Keeps reporters keyed by type and forwards onCreate, onDestroy and start to each of them. It
 * also sends single events. report copies the given values, adds the event name and posts the send
 * to the background handler. There the runtime fills in its params and the HTTPS engine makes one
 * request. The typed reportX methods build their values with values(), which always sets type and
 * drops null-valued pairs, then call report. The request callback only writes a debug log, so
 * callers never learn the outcome.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.util.SparseArray;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's reports to the report host (SdkConstants.HttpsConstants.getLedHost, path
 * /log/debug) from the background thread. Each report is the event name, its values and the
 * app's report params.
 */
public class ReporterCenter implements Lifecycle {
    private static final String TAG = "ReporterCenter";
    /**
     * Keyed by reporter type; getReporter returns null for a type with no entry.
     */
    private final SparseArray<BaseReporter> reporters = new SparseArray<>();

    @Override
    public void onCreate() {
        // Index order over a SparseArray is ascending key order, so reporters are always called
        // from the lowest type up.
        for (int i = 0; i < reporters.size(); i++) {
            reporters.valueAt(i).onCreate();
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < reporters.size(); i++) {
            reporters.valueAt(i).onDestroy();
        }
    }

    public BaseReporter getReporter(int reporterType) {
        return reporters.get(reporterType);
    }

    public void startReporters() {
        for (int i = 0; i < reporters.size(); i++) {
            reporters.valueAt(i).start();
        }
    }

    public void report(final String event, Map<String, String> values) {
        // Copying keeps the caller's map untouched by the later puts and the background fill; a
        // null map starts an empty one.
        final Map<String, String> params = values == null ? new HashMap<String, String>() : new HashMap<>(values);
        // Put after the copy, so it replaces any event key the caller passed in values.
        params.put("event", event);
        // From here on the map is only touched on the background thread, so the caller returns
        // before any network work.
        SdkRuntime.getInstance().getThreadManager().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                SdkRuntime runtime = SdkRuntime.getInstance();
                // Runtime params are added at send time on the background thread, not when report
                // was called.
                runtime.fillReportParams(params);
                runtime.getHttpsEngine().requestHttpsOnce(SdkConstants.HttpsConstants.getLedHost(),
                        SdkConstants.HttpsConstants.getLedPort(), SdkConstants.HttpsConstants.pathLogDebug,
                        params, null, new HttpsRequestEngine.RequestCallback() {
                            @Override
                            public void onError(int code, Exception e, Bundle extras) {
                                LogUtils.d(TAG, "report " + event + " failed, code = " + code);
                            }

                            @Override
                            public void onResponse(int responseCode, String body, Bundle extras) {
                                LogUtils.d(TAG, "report " + event + " sent");
                            }
                        });
            }
        });
    }

    private static Map<String, String> values(int type, Object... keysAndValues) {
        Map<String, String> values = new HashMap<>();
        values.put("type", String.valueOf(type));
        // Walks key/value pairs; a trailing key with no value is dropped, e.g. (code, 5, message)
        // yields only code=5.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Null values are skipped, so reportErrorLog(1, 7, null) sends type=1 and code=7 but
            // no message key.
            if (keysAndValues[i + 1] != null) {
                // Keys are cast to String and values turned into text, so a boolean true is sent
                // as "true" and an int 512 as "512".
                values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
            }
        }
        return values;
    }

    public void reportStart(int type) {
        report("start", values(type));
    }

    public void reportStop(int type) {
        report("stop", values(type));
    }

    public void reportResume(int type) {
        report("resume", values(type));
    }

    public void reportPause(int type) {
        report("pause", values(type));
    }

    public void reportErrorLog(int type, int code, String message) {
        report("error_log", values(type, "code", code, "message", message));
    }

    public void reportDownload(int type, int size, String file, String time, boolean result) {
        report("download", values(type, "size", size, "file", file, "time", time, "result", result));
    }

    public void reportException(int type, String thread, int threadId, String message, String stack, boolean fatal) {
        report("exception", values(type, "thread", thread, "thread_id", threadId, "message", message, "stack", stack, "fatal", fatal));
    }
}
