/*
 * Carries a lookup result decided without a network reply, so notifyLookupResult can deliver it on
 * the callback executor like the other results.
 */
package com.galnotra.sdk;

import java.util.Map;

final class LookUpResultTask implements Runnable {

    final ServerLookUpModel.LookUpCallback callback;
    final boolean success;
    final int code;
    final Map params;

    LookUpResultTask(ServerLookUpModel.LookUpCallback callback, boolean success, int code, Map params) {
        this.callback = callback;
        this.success = success;
        this.code = code;
        this.params = params;
    }

    @Override
    public void run() {
        callback.onLookupResult(success, code, params);
    }
}
