/*
 * The lifecycle hooks do nothing; all the work happens per call to addUrl.
 */
package com.galnotra.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Network diagnosis: each URL added is resolved on the background thread and the addresses are
 * reported ("diagnose").
 */
public class Diagnoser implements Lifecycle {
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    public void addUrl(final URL url) {
        if (url == null) {
            return;
        }
        // Name resolution blocks, so it runs off the calling thread; the address list is sent in
        // its toString form under the key ip, beside the URL under url.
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
