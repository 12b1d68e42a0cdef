package com.galnotra.sdk;

/**
 * Wraps reportFlag so it can be posted elsewhere; the first argument is always 1.
 */
class ServiceCallTwoG implements Runnable {

    final GeetestManager host;

    ServiceCallTwoG(GeetestManager host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        ReporterCenter rc = SdkRuntime.getInstance().getReporterCenter();
        rc.reportFlag(1);
    }
}
