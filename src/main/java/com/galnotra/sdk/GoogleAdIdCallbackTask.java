/*
 * When run, hands a fetched Google advertising id to the JniBridge of the GoogleAdIdThread that
 * posted it to the main looper.
 */
package com.galnotra.sdk;

class GoogleAdIdCallbackTask implements Runnable {

    final GoogleAdIdThread thread;
    final String adId;

    GoogleAdIdCallbackTask(GoogleAdIdThread thread, String adId) {
        this.thread = thread;
        this.adId = adId;
    }

    @Override
    public void run() {
        thread.bridge.callGoogleAidReceived(adId);
    }
}
