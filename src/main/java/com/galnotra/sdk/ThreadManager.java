package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The SDK's background thread (requests and other slow work) and a handler on the main thread.
 */
public class ThreadManager implements Lifecycle {
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        backgroundThread = new HandlerThread("lilith_sdk_background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    @Override
    public void onDestroy() {
        if (backgroundThread != null) {
            backgroundThread.quit();
        }
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Requests that run off the caller's thread (the dist lookup) use the background thread.
     */
    public Handler getRequestHandler() {
        return backgroundHandler;
    }

    /**
     * Results of those requests are handed on on the main thread.
     */
    public Executor getCallbackExecutor() {
        return mainHandler::post;
    }
}
