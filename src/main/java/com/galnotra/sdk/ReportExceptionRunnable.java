/*
 * Background job that passes one captured exception record to ReporterCenter.reportException,
 * reading the reporter from SdkRuntime only when run.
 */
package com.galnotra.sdk;

/**
 * Captures thread name, thread id, message, stack and fatal flag for a deferred reportException
 * call; the first argument is always 1.
 */
class ReportExceptionRunnable implements Runnable {

    final GeetestManager host;
    final String threadName;
    /**
     * An int, so RemoteServiceImpl narrows the long thread id before building this job.
     */
    final int threadId;
    final String message;
    final String stack;
    /**
     * RemoteServiceImpl always passes false here.
     */
    final boolean fatal;

    ReportExceptionRunnable(GeetestManager host, String threadName, int threadId, String message, String stack, boolean fatal) {
        super();
        this.host = host;
        this.threadName = threadName;
        this.threadId = threadId;
        this.message = message;
        this.stack = stack;
        this.fatal = fatal;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportException(1, threadName, threadId, message, stack, fatal);
    }
}
