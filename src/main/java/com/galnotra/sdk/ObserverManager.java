/*
 * A registry that pairs each observer with a Handler. notifyObservers posts one onUpdate runnable
 * per observer to that observer's handler, so delivery is asynchronous and happens on each
 * handler's thread.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds observers with the handler each one is called on (the main looper unless given) and hands
 * every notification to all of them, in the order they were added.
 */
public class ObserverManager<T extends SDKObserver> {
    private final Map<T, Handler> observers = new LinkedHashMap<>();

    public void addObserver(T observer) {
        addObserver(observer, null);
    }

    /**
     * Adding the same observer again replaces its handler but keeps its original position. A null
     * observer is ignored.
     */
    public synchronized void addObserver(T observer, Handler handler) {
        if (observer != null) {
            observers.put(observer, handler != null ? handler : new Handler(Looper.getMainLooper()));
        }
    }

    public synchronized void removeObserver(T observer) {
        observers.remove(observer);
    }

    /**
     * The lock covers only the posting. onUpdate runs later, so an observer removed after this
     * call still receives this update.
     */
    public synchronized void notifyObservers(final Object data) {
        for (Map.Entry<T, Handler> entry : observers.entrySet()) {
            final T observer = entry.getKey();
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    observer.onUpdate(data);
                }
            });
        }
    }
}
