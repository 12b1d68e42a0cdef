/*
 * Background job that passes one download record to ReporterCenter.reportDownload: a leading 1,
 * then the size, file name, time span and outcome.
 */
package com.galnotra.sdk;

/**
 * Captures all values at construction, so the report sends them as they were then, not when run()
 * executes.
 */
class ReportDownloadRunnable implements Runnable {

    final GeetestManager host;
    final int size;
    final String file;
    final String time;
    final boolean success;

    ReportDownloadRunnable(GeetestManager host, int size, String file, String time, boolean success) {
        super();
        this.host = host;
        this.size = size;
        this.file = file;
        this.time = time;
        this.success = success;
    }

    @Override
    public void run() {
        // The reporter is looked up from SdkRuntime when run executes, not when the job is built.
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportDownload(1, size, file, time, success);
    }
}
