/*
 * Matches a stream of input events against an InputSequence. Each event and its tag go into a
 * bounded queue as one pair. When a timeout is set, a PairRemovalTask posted on the handler drops
 * that pair later, so only recent events count. After each event a snapshot of the queue, oldest
 * first, is tested against the sequence, and a match clears the queue so the same events cannot
 * fire twice.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.util.Pair;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class InputEventHandler<T extends InputEvent, S> implements Lifecycle {

    protected InputSequence<T, S> sequence;
    protected Handler handler;
    protected long timeoutMillis;
    /**
     * Changed both by handleEvent and by PairRemovalTask on the handler's thread; a
     * LinkedBlockingQueue is thread-safe for that.
     */
    protected Queue<Pair<T, S>> queue;

    public InputEventHandler(InputSequence<T, S> sequence, Handler handler, long timeoutMillis, int queueMaxSize) {
        this.sequence = sequence;
        this.handler = handler;
        this.timeoutMillis = timeoutMillis;
        queue = new LinkedBlockingQueue<Pair<T, S>>(queueMaxSize);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    public boolean handleEvent(T event, S tag) {
        if (sequence != null && sequence.hasPairs()) {
            // A timeout needs a handler to post the expiry on, so without one every event is
            // refused.
            if (timeoutMillis > 0 && handler == null) {
                return false;
            }

            Pair<T, S> pair = new Pair<T, S>(event, tag);
            // A full queue drops its oldest pairs, so the newest events can still complete the
            // sequence.
            while (!queue.offer(pair)) {
                queue.poll();
            }
            if(timeoutMillis > 0){
                handler.postDelayed(new PairRemovalTask(this, pair), timeoutMillis);
            }

            List<Pair<T, S>> list = new ArrayList<Pair<T, S>>();
            list.addAll(queue);
            if (sequence.matches(list)) {
                // Expiry tasks still pending for the cleared pairs later find nothing to remove.
                queue.clear();
                return true;
            }
        }
        return false;
    }
}
