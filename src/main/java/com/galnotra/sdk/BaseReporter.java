/*
 * Adds an abstract start hook to the Lifecycle contract each reporter implements.
 */
package com.galnotra.sdk;

/**
 * A reporter of ReporterCenter; start runs after the managers are up.
 */
public abstract class BaseReporter implements Lifecycle {
    public abstract void start();
}
