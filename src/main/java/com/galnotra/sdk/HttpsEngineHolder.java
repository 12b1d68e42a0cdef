/*
 * A process-wide singleton, created when the class loads, that stores the engine passed to
 * setEngine. The field stays null until that call.
 */
package com.galnotra.sdk;

/**
 * The runtime's HTTPS engine for code that does not reach SdkRuntime.
 */
public class HttpsEngineHolder {
    private static final HttpsEngineHolder INSTANCE = new HttpsEngineHolder();
    private HttpsRequestEngine engine;

    public static HttpsEngineHolder getInstance() {
        return INSTANCE;
    }

    public void setEngine(HttpsRequestEngine engine) {
        this.engine = engine;
    }
}
