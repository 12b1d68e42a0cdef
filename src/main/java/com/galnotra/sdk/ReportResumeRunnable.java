/*
 * When run, looks up the runtime's current ReporterCenter and sends a resume event through its
 * background report path.
 */
package com.galnotra.sdk;

/**
 * Wraps reportResume so it can be posted elsewhere; the first argument is always 1.
 */
class ReportResumeRunnable implements Runnable {

    final GeetestManager host;

    ReportResumeRunnable(GeetestManager host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportResume(1);
    }
}
