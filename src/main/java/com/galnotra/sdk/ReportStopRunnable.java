/*
 * When run, looks up the runtime's current ReporterCenter and sends a stop event through its
 * background report path.
 */
package com.galnotra.sdk;

/**
 * Wraps reportStop so it can be posted elsewhere; the first argument is always 1.
 */
class ReportStopRunnable implements Runnable {

    final GeetestManager host;

    ReportStopRunnable(GeetestManager host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportStop(1);
    }
}
