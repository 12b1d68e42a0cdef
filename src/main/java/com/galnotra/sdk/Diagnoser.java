package com.galnotra.sdk;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network diagnosis: each URL added is resolved on the background thread and the addresses are
 * reported ("diagnose").
 */
public class Diagnoser implements Lifecycle {
    private final List<URL> urls = new ArrayList<>();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        urls.clear();
    }

    public List<URL> getUrls() {
        return new ArrayList<>(urls);
    }

    public void addUrl(final URL url) {
        if (url == null) {
            return;
        }
        urls.add(url);
        SdkRuntime.getInstance().getThreadManager().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("url", url.toString());
                params.put("ip", SdkConstants.HttpsConstants.resolveAllHostAddresses(url).toString());
                SdkRuntime.getInstance().getReporterCenter().report("diagnose", params);
            }
        });
    }
}
