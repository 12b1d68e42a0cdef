/*
 * Posted task that makes a PhoneVerifyView refresh its countdown label once when run.
 */
package com.galnotra.sdk;

class CountdownRunnable implements Runnable {

    final PhoneVerifyView view;

    CountdownRunnable(PhoneVerifyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateCountdown();
    }
}
