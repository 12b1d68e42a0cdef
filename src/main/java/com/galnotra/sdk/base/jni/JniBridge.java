/*
 * Keeps the native-side bridge as a static instance. onActivityCreated does nothing until
 * setInstance has supplied that instance; after that it remembers the activity and starts a
 * GoogleAdIdThread with the instance. callGoogleAidReceived stores the ad id on the instance and
 * logs it.
 */
package com.galnotra.sdk.base.jni;

import android.app.Activity;

import com.galnotra.sdk.GoogleAdIdThread;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Bridge to the game's native side. No native library is part of this build, so the values meant
 * for it (the Google ad id) are kept here.
 */
public class JniBridge {
    private static JniBridge instance;
    /**
     * A weak reference, so the bridge does not keep a destroyed activity alive; getActivity then
     * returns null.
     */
    private WeakReference<Activity> activityRef;
    private String googleAid;

    public static void setInstance(JniBridge bridge) {
        instance = bridge;
    }

    /**
     * Remembers the game's activity and fetches the Google ad id for the native side.
     */
    public static void onActivityCreated(Activity activity) {
        if (instance != null && activity != null) {
            instance.activityRef = new WeakReference<>(activity);
            new GoogleAdIdThread(instance).start();
        }
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void callGoogleAidReceived(String aid) {
        googleAid = aid;
        LogUtils.d("JniBridge", "google aid received: " + aid);
    }
}
