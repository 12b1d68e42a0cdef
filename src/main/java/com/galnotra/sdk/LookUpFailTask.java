/*
 * Reports a failed server lookup to its callback with error -2 and the params the callback stored
 * when the request was sent.
 */
package com.galnotra.sdk;

class LookUpFailTask implements Runnable {

    final ServerLookUpModel.LookUpCallback callback;

    LookUpFailTask(ServerLookUpModel.LookUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onLookupResult(false, -2, callback.params);
    }
}
