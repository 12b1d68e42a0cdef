/*
 * Registers itself for activity callbacks between onCreate and onDestroy and keeps two pieces of
 * state. One is a weak reference to the latest created or resumed activity. The other is a count
 * of started activities that drives the foreground event. Because the reference is weak, a
 * finished activity can be collected, so getTopActivity may return null.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of this process: the top one, and foreground/background (event 100 with
 * true when the first activity starts, false when the last one stops).
 */
public class SysInfoCenter implements Lifecycle, Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> topActivity;
    /**
     * Started minus stopped activities; crossing from 0 to 1 and back to 0 fires the event.
     */
    private int startedCount = 0;
    private Application application;

    @Override
    public void onCreate() {
        application = LilithSDK.getInstance().getApplication();
        // Without an application nothing is registered, so no callbacks or events ever arrive.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onDestroy() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value, so starting A and then B dispatches true only once.
        if (startedCount++ == 0) {
            SdkRuntime.getInstance().dispatchEvent(100, true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps a stop with no matching start from driving the count below
        // zero.
        if (startedCount > 0 && --startedCount == 0) {
            SdkRuntime.getInstance().dispatchEvent(100, false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
