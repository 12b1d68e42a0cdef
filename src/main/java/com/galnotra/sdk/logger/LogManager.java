package com.galnotra.sdk.logger;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects the SDK's log reports (the init report and the errors of LogUtils.re) with the params
 * that the process listener adds, and keeps them, the oldest dropped past MAX_PENDING, until they
 * are sent to the log host.
 */
public class LogManager {

    /**
     * Supplies the params that go with each report; it may block, so it is asked off the caller's
     * thread.
     */
    public interface LogProcessListener {
        Map<String, String> getCommonParams();

        Map<String, String> getLoginParams();

        Map<String, String> getDeviceParams();
    }

    static final int MAX_PENDING = 100;

    private static final LogManager INSTANCE = new LogManager();

    private final ArrayDeque<JSONObject> pending = new ArrayDeque<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;
    private LogProcessListener listener;
    private String overrideLogHost;
    private String channelId;
    private boolean domestic = true;
    private boolean debug;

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

    public synchronized void onCreate(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void reportInit() {
        report("init", null, null);
    }

    public void reportError(String type, String info) {
        report("error", type, info);
    }

    private void report(final String event, final String type, final String info) {
        final LogProcessListener l = listener;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                if (l != null) {
                    putAll(data, l.getCommonParams());
                    putAll(data, "init".equals(event) ? l.getDeviceParams() : l.getLoginParams());
                }
                enqueue(data, event, type, info);
            }
        });
    }

    private static void putAll(Map<String, String> data, Map<String, String> params) {
        if (params != null) data.putAll(params);
    }

    private void enqueue(Map<String, String> data, String event, String type, String info) {
        data.put("event", event);
        if (type != null) data.put("log_type", type);
        if (info != null) data.put("log_info", info);
        if (channelId != null) data.put("channel_id", channelId);
        data.put("domestic", domestic ? "1" : "0");
        data.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (this) {
            if (pending.size() >= MAX_PENDING) {
                pending.pollFirst();
            }
            pending.addLast(new JSONObject(data));
        }
    }

    public synchronized void onDestory() {
        pending.clear();
        context = null;
    }
}
