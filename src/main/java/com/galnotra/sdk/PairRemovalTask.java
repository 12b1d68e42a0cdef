package com.galnotra.sdk;

import android.util.Pair;

/**
 * Removes one pair after its timeout. It does nothing if the pair is already gone.
 */
class PairRemovalTask implements Runnable {

    final InputEventHandler sequence;
    final Pair pair;

    PairRemovalTask(InputEventHandler sequence, Pair pair) {
        this.sequence = sequence;
        this.pair = pair;
    }

    @Override
    public void run() {
        sequence.queue.remove(pair);
    }
}
