/*
 * Queues log reports and posts them from a single daemon worker thread, so callers never wait on
 * the network. The setters and onCreate store configuration in volatile fields, which the worker
 * reads when it builds or sends a report. report captures the listener at call time; the worker
 * then merges params into a map, appends it to the pending deque and flushes. Only the worker
 * touches the deque, so it needs no lock. onDestory clears the context so that flushing halts,
 * then empties the queue on the worker.
 */
package com.galnotra.sdk.logger;

import android.content.Context;
import android.util.Log;

import com.galnotra.uni.sdk.Constants;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the SDK's log reports (the init report and the errors of LogUtils.re) with the params that
 * the process listener adds, as JSON posted to the log host: the override host (bi_host), else the
 * first of res/raw/local_log_ips, else the BI host of the debug or release build. Reports wait, the oldest dropped past
 * MAX_PENDING, until onCreate and while the host cannot be reached. A failed send is not itself
 * reported, so the log never feeds on its own errors.
 */
public class LogManager {

    /**
     * Supplies the params that go with each report; it may block, so it is asked on the log
     * thread.
     */
    public interface LogProcessListener {
        Map<String, String> getCommonParams();

        Map<String, String> getLoginParams();

        Map<String, String> getDeviceParams();
    }

    /**
     * With 100 reports waiting, the next report drops the oldest, so the deque never holds more
     * than 100.
     */
    static final int MAX_PENDING = 100;
    static final String LOG_PATH = "/log/lilith_sdk";
    private static final String TAG = "LogManager";

    private static final LogManager INSTANCE = new LogManager();

    /**
     * Touched only by tasks on the worker, whose single thread runs them in the order they were
     * submitted.
     */
    private final ArrayDeque<JSONObject> pending = new ArrayDeque<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            // A daemon thread, so a pending send does not keep the process alive.
            t.setDaemon(true);
            return t;
        }
    });
    private volatile Context context;
    private volatile LogProcessListener listener;
    private volatile String overrideLogHost;
    private volatile String localLogHost;
    private volatile String channelId;
    private volatile boolean domestic = true;
    private volatile boolean debug;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void setOverrideLogHost(String host) {
        this.overrideLogHost = host;
    }

    public void setIsDomestic(boolean domestic) {
        this.domestic = domestic;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLogProcessListener(LogProcessListener listener) {
        this.listener = listener;
    }

    public void onCreate(Context context) {
        // The application context is kept so that no activity is held; a null context stops all
        // sending until a non-null one arrives.
        this.context = context == null ? null : context.getApplicationContext();
        localLogHost = readLocalLogHost(this.context);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    public void reportInit() {
        report("init", null, null, null);
    }

    public void reportError(String type, String info, JSONObject extra) {
        report("error", type, info, extra);
    }

    private void report(final String event, final String type, final String info, final JSONObject extra) {
        // Read once here, so a listener set after this call does not change a report that is
        // already queued.
        final LogProcessListener l = listener;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                try {
                    if (l != null) {
                        putAll(data, l.getCommonParams());
                        // Init reports carry the device params; every other event carries the
                        // login params.
                        putAll(data, "init".equals(event) ? l.getDeviceParams() : l.getLoginParams());
                    }
                } catch (Exception e) {
                    // A failing listener only costs its params; the report still goes out with the
                    // rest.
                    Log.w(TAG, "params failed", e);
                }
                // Extra fields are added after the listener's, so they win on a shared key, and
                // the fixed keys below win over both; optString stores each value as text.
                if (extra != null) {
                    for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                        String key = it.next();
                        data.put(key, extra.optString(key));
                    }
                }
                data.put("event", event);
                if (type != null) data.put("log_type", type);
                if (info != null) data.put("log_info", info);
                if (channelId != null) data.put("channel_id", channelId);
                data.put("is_domestic", domestic ? "1" : "0");
                // The time is when the worker builds the report, which may be later than the call.
                data.put("time", String.valueOf(System.currentTimeMillis()));
                if (pending.size() >= MAX_PENDING) {
                    pending.pollFirst();
                }
                pending.addLast(new JSONObject(data));
                flush();
            }
        });
    }

    /**
     * The first host in res/raw/local_log_ips (one a line, # starts a comment), or null.
     */
    private static String readLocalLogHost(Context context) {
        if (context == null) return null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.local_log_ips), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Lines are trimmed, and blank or # lines are skipped: for the lines "# hosts", ""
                // and " hostA " the result is "hostA".
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) return line;
            }
        } catch (Exception e) {
            Log.w(TAG, "no local log hosts: " + e);
        }
        return null;
    }

    private static void putAll(Map<String, String> data, Map<String, String> params) {
        if (params != null) data.putAll(params);
    }

    /**
     * Runs on the log thread; stops at the first report that cannot be sent.
     */
    private void flush() {
        // A null context ends the loop with reports still queued; they go out after the next
        // onCreate.
        while (context != null && !pending.isEmpty()) {
            if (!send(pending.peekFirst())) {
                return;
            }
            // A report is removed only after its send returns true, so a failed report stays at
            // the head and is retried by the next report or onCreate.
            pending.pollFirst();
        }
    }

    private boolean send(JSONObject report) {
        String host = overrideLogHost;
        // An empty override counts as none; localLogHost is never empty, because blank lines are
        // skipped when it is read.
        if (host == null || host.isEmpty()) {
            host = localLogHost;
        }
        if (host == null) {
            host = debug ? Constants.HttpConstants.HOST_LOG_DEBUG : Constants.HttpConstants.HOST_LOG_RELEASE;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constants.HttpConstants.PROTOCOL_HTTP, host,
                    Constants.HttpConstants.PORT_LOG, LOG_PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Connecting and reading may each take up to 10 s, so one report can hold up the
            // worker and every report queued behind it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only a 200 status counts as sent; any other status leaves the report at the head of
            // the queue.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.w(TAG, "log not sent: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Drops what is still waiting; reports made after it wait for the next onCreate.
     */
    public void onDestory() {
        // Set on the caller's thread, so a flush that is already running stops after its current
        // send.
        context = null;
        // This task runs after the tasks queued before it, so reports made just before this call
        // are dropped as well.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                pending.clear();
            }
        });
    }
}
