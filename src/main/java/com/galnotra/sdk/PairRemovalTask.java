/*
 * Expires one queued pair from an InputEventHandler; if that pair was already polled or cleared,
 * the removal has no effect.
 */
package com.galnotra.sdk;

import android.util.Pair;

class PairRemovalTask implements Runnable {

    final InputEventHandler eventHandler;
    final Pair pair;

    PairRemovalTask(InputEventHandler eventHandler, Pair pair) {
        this.eventHandler = eventHandler;
        this.pair = pair;
    }

    @Override
    public void run() {
        eventHandler.queue.remove(pair);
    }
}
