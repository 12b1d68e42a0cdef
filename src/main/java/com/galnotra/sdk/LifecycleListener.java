/*
 * Filters the SdkEventListener stream down to event 100 and splits it on the second element.
 * Boolean.TRUE means foreground, and anything else, including false or null, means background.
 */
package com.galnotra.sdk;

/**
 * Hears the app going to the foreground or the background (event 100 from SysInfoCenter).
 */
public abstract class LifecycleListener extends SdkEventListener {

    @Override
    protected void onEvent(Object[] event) {
        // Events shorter than two elements or with another first code are ignored. Both hooks
        // default to doing nothing.
        if (event != null && event.length > 1 && (Integer) event[0] == 100) {
            if (Boolean.TRUE.equals(event[1])) {
                onForeground();
            } else {
                onBackground();
            }
        }
    }

    protected void onForeground() {
    }

    protected void onBackground() {
    }
}
