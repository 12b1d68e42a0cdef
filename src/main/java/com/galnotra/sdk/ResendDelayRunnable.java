package com.galnotra.sdk;

/**
 * Refreshes the countdown label once, posted 100 ms after a code request starts.
 */
class ResendDelayRunnable implements Runnable {

    final PhoneVerifyView outer;

    ResendDelayRunnable(PhoneVerifyView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.updateCountdown();
    }
}
