/*
 * start has one step: asking the runtime to bind its HTTPS engine.
 */
package com.galnotra.sdk;

/**
 * Startup work of the SDK process, started last by SdkRuntime.init: hands the HTTPS engine to
 * HttpsEngineHolder for code outside the runtime.
 */
public class StartupModule extends BaseManager {
    public void start() {
        SdkRuntime.getInstance().bindHttpsEngine();
    }
}
