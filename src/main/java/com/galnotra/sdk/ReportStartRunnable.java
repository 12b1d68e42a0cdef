/*
 * When run, looks up the runtime's current ReporterCenter and sends a start event through its
 * background report path.
 */
package com.galnotra.sdk;

/**
 * Wraps reportStart so it can be posted elsewhere; the first argument is always 1.
 */
class ReportStartRunnable implements Runnable {

    final GeetestManager host;

    ReportStartRunnable(GeetestManager host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportStart(1);
    }
}
