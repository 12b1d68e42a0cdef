/*
 * Task posted after a send click that refreshes the PhoneVerifyView countdown label once.
 */
package com.galnotra.sdk;

class ResendDelayRunnable implements Runnable {

    final PhoneVerifyView view;

    ResendDelayRunnable(PhoneVerifyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateCountdown();
    }
}
