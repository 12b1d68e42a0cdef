/*
 * Gives BaseManager two no-op hooks: onEvent ignores every name and invoke returns null.
 * Subclasses override only what they handle.
 */
package com.galnotra.sdk;

/**
 * A manager that hears the SDK's named events (onEvent, e.g. "doAfterLogin") and commands
 * (invoke, e.g. the Google component's "connect").
 */
public abstract class LoginEventListener extends BaseManager {
    public void onEvent(String event) {
    }

    public Object invoke(String command, Object... args) {
        return null;
    }
}
