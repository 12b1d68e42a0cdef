/*
 * Splits an event array into an Integer command code and the remaining arguments before passing
 * them to the subclass.
 */
package com.galnotra.uni.sdk.observer;

/**
 * 接收事件 {cmd, args...}, 拆分后交给onUpdate
 */
public abstract class BaseObserver {

    public final void update(Object[] event) {

        // Null and empty events are dropped silently.
        if (null == event || event.length < 1) {
            return;
        }

        // For {5, "a", "b"} this gives cmd 5 and args {"a", "b"}; a one-element event gives an
        // empty args array. The first element must be an Integer.
        Object[] args = new Object[event.length - 1];
        System.arraycopy(event, 1, args, 0, args.length);
        onUpdate((Integer) event[0], args);
    }

    protected abstract void onUpdate(int cmd, Object[] args);
}
