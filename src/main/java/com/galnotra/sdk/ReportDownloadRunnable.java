package com.galnotra.sdk;

/**
 * Captures all values at construction, so the report sends them as they were then, not when run()
 * executes.
 */
class ReportDownloadRunnable implements Runnable {

    final GeetestManager host;
    final int code;
    final String message;
    final String detail;
    final boolean flag;

    ReportDownloadRunnable(GeetestManager host, int code, String message, String detail, boolean flag) {
        super();
        this.host = host;
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.flag = flag;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportDetail(1, code, message, detail, flag);
    }
}
