package com.galnotra.sdk;

/**
 * Captures name, code, message, detail and flag for a deferred reportFull call; the first argument
 * is always 1.
 */
class ReportExceptionRunnable implements Runnable {

    final GeetestManager host;
    final String name;
    final int code;
    final String message;
    final String detail;
    final boolean flag;

    ReportExceptionRunnable(GeetestManager host, String name, int code, String message, String detail, boolean flag) {
        super();
        this.host = host;
        this.name = name;
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.flag = flag;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportFull(1, name, code, message, detail, flag);
    }
}
