package com.galnotra.sdk;

/**
 * Listener of SdkRuntime.dispatchEvent; each event is Object[]{type, params...}.
 */
public abstract class SdkEventListener {
    protected abstract void onEvent(Object[] event);
}
