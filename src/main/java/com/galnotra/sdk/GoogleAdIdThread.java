/*
 * Fetches the Google advertising id on its own thread, then posts a GoogleAdIdCallbackTask to the
 * main looper so the bridge receives the id on the main thread. Each run does one lookup and posts
 * one callback.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.common.util.DeviceUtils;

public class GoogleAdIdThread extends Thread {

    final JniBridge bridge;

    public GoogleAdIdThread(JniBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        final String gid = DeviceUtils.getGoogleAdId(bridge.getActivity());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new GoogleAdIdCallbackTask(this, gid));
    }
}
