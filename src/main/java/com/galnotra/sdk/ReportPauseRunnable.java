/*
 * When run, looks up the runtime's current ReporterCenter and sends a pause event through its
 * background report path.
 */
package com.galnotra.sdk;

/**
 * Wraps reportPause so it can be posted elsewhere; the first argument is always 1.
 */
class ReportPauseRunnable implements Runnable {

    final GeetestManager host;

    ReportPauseRunnable(GeetestManager host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportPause(1);
    }
}
