package com.galnotra.sdk;

/**
 * Posted each second by updateCountdown, which reposts it while time remains.
 */
class CountdownRunnable implements Runnable {

    final PhoneVerifyView outer;

    CountdownRunnable(PhoneVerifyView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.updateCountdown();
    }
}
