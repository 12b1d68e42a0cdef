/*
 * Keeps an ordered list of listener entries under one lock; adding goes through removeListener so
 * each listener appears once, and dispatch only posts, so onEvent always runs later on the entry's
 * handler, outside the lock.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each event to every listener on its handler (the main looper unless given), higher priority
 * first, equal priorities in the order they were added.
 */
public class EventDispatcher {
    private static final class Entry {
        final SdkEventListener listener;
        final int priority;
        final Handler handler;

        Entry(SdkEventListener listener, int priority, Handler handler) {
            this.listener = listener;
            this.priority = priority;
            this.handler = handler;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void addListener(SdkEventListener listener) {
        addListener(listener, 0, null);
    }

    public void addListener(SdkEventListener listener, int priority) {
        addListener(listener, priority, null);
    }

    public void addListener(SdkEventListener listener, Handler handler) {
        addListener(listener, 0, handler);
    }

    private synchronized void addListener(SdkEventListener listener, int priority, Handler handler) {
        // Re-adding a listener moves it and updates its priority and handler instead of
        // duplicating it.
        removeListener(listener);
        int pos = 0;
        // Skips every entry of equal or higher priority, so a newcomer goes after its equals.
        // Example: with priorities [5, 0, 0], adding 0 lands at index 3 and adding 5 at index 1.
        while (pos < entries.size() && entries.get(pos).priority >= priority) {
            pos++;
        }
        entries.add(pos, new Entry(listener, priority, handler != null ? handler : new Handler(Looper.getMainLooper())));
    }

    public synchronized void removeListener(SdkEventListener listener) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).listener == listener) {
                entries.remove(i);
            }
        }
    }

    public synchronized void removeAllListeners() {
        entries.clear();
    }

    public synchronized void dispatch(final Object[] event) {
        for (final Entry entry : entries) {
            // Every listener gets the same array, and listeners on different loopers may run in
            // any order; removing a listener does not cancel posts already made.
            entry.handler.post(new Runnable() {
                @Override
                public void run() {
                    entry.listener.onEvent(event);
                }
            });
        }
    }
}
