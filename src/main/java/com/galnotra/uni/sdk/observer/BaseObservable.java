/*
 * Keeps a lock-guarded list of observers without duplicates and hands each event array to every
 * one of them, in the order they were added.
 */
package com.galnotra.uni.sdk.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者列表, 事件为 {cmd, args...}
 */
public class BaseObservable<T extends BaseObserver> {

    private final List<T> mObservers = new ArrayList<>();

    public synchronized void addObserver(T observer) {

        // Null and already registered observers are ignored, so each observer gets an event once.
        if ((null != observer) && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(T observer) {

        mObservers.remove(observer);
    }

    public void notifyObservers(Object[] event) {

        // 复制后通知, 回调中可以增删观察者
        List<T> observers;
        synchronized (this) {
            // Only the copy is taken under the lock; observers run outside it, so a slow callback
            // does not block other threads from registering.
            observers = new ArrayList<>(mObservers);
        }
        for (T observer : observers) {
            observer.update(event);
        }
    }
}
