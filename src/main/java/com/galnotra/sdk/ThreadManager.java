/*
 * Owns one background HandlerThread, started in onCreate and quit in onDestroy, plus a main-thread
 * handler. Request work and other background work share that single thread, so their tasks run one
 * at a time in posting order.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The SDK's background thread (requests and other slow work), and the main thread, on which
 * request results are handed back.
 */
public class ThreadManager implements Lifecycle {
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        backgroundThread = new HandlerThread("lilith_sdk_background");
        backgroundThread.start();
        // Until onCreate runs, both background getters return null.
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    @Override
    public void onDestroy() {
        if (backgroundThread != null) {
            // Quitting the looper drops messages still queued, so pending posts do not run.
            backgroundThread.quit();
        }
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler getRequestHandler() {
        return backgroundHandler;
    }

    /**
     * Each call builds a new executor, but all of them post to the same main handler.
     */
    public Executor getCallbackExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
    }
}
