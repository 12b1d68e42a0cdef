package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: they take the app's screen orientation and can all be closed at once.
 */
public class BaseActivity extends Activity {
    private static int defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private static final List<BaseActivity> activities = new ArrayList<>();

    public static void setDefaultScreenOrientation(int orientation) {
        defaultScreenOrientation = orientation;
    }

    public static int getDefaultScreenOrientation() {
        return defaultScreenOrientation;
    }

    public static void finishAll() {
        List<BaseActivity> open;
        synchronized (activities) {
            open = new ArrayList<>(activities);
        }
        for (BaseActivity activity : open) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(defaultScreenOrientation);
        super.onCreate(savedInstanceState);
        synchronized (activities) {
            activities.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (activities) {
            activities.remove(this);
        }
        super.onDestroy();
    }
}
