/*
 * Background job that sends a captured code and message to ReporterCenter.reportErrorLog, looking
 * the reporter up only when run.
 */
package com.galnotra.sdk;

/**
 * Carries a code and message into a deferred reportErrorLog call; the first argument is always 1.
 */
class ReportErrorLogRunnable implements Runnable {

    final GeetestManager host;
    final int code;
    final String message;

    ReportErrorLogRunnable(GeetestManager host, int code, String message) {
        super();
        this.host = host;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        // RemoteServiceImpl posts these jobs with code 0.
        rc.reportErrorLog(1, code, message);
    }
}
