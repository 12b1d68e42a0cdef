package com.galnotra.sdk;

/**
 * Wraps reportStop so it can be posted elsewhere; the first argument is always 1.
 */
class ServiceCallOneF implements Runnable {

    final GeetestManager host;

    ServiceCallOneF(GeetestManager host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportStop(1);
    }
}
