/*
 * Tries once per name to instantiate each component by reflection and keeps whatever loads, keyed
 * by its array index; attach separately remembers the activity.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.util.SparseArray;

import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Optional components of an activity, loaded by class name: 0 the Google module, 1 the Geetest
 * module. A component that is absent gives null.
 */
public class ComponentManager {
    private static final String[] COMPONENT_NAMES = {
            "com.galnotra.sdk.base.component.google.GoogleComponent",
            "com.galnotra.sdk.base.component.geetest.GeetestComponent",
    };
    private final SparseArray<Object> components = new SparseArray<>();
    /**
     * Weak, so holding the manager does not keep a finished activity alive; getActivity gives null
     * before attach or once the activity is collected.
     */
    private WeakReference<Activity> activityRef;

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void loadComponents() {
        for (int i = 0; i < COMPONENT_NAMES.length; i++) {
            try {
                // Needs an accessible no-arg constructor; any exception while loading is only
                // logged, and that index stays empty.
                components.put(i, Class.forName(COMPONENT_NAMES[i]).newInstance());
            } catch (Exception e) {
                LogUtils.d("ComponentManager", "component absent: " + COMPONENT_NAMES[i]);
            }
        }
    }

    public Object getComponent(int index) {
        return components.get(index);
    }
}
