/*
 * Base for a fixed pattern of event pairs, which subclasses test against a list of recent pairs in
 * matches. The pattern is copied in at construction. A null or empty varargs leaves it empty, and
 * hasPairs then returns false, so InputEventHandler ignores every event.
 */
package com.galnotra.sdk;

import android.util.Pair;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class InputSequence<T extends InputEvent, S> {

    protected final List<Pair<T, S>> pairs = new ArrayList<Pair<T, S>>();

    public InputSequence(Pair<T, S>... args) {
        if (args != null && args.length > 0) {
            for (Pair<T, S> arg : args) {
                pairs.add(arg);
            }
        }
    }

    public boolean hasPairs() {
        return !pairs.isEmpty();
    }

    public abstract boolean matches(List<Pair<T, S>> list);
}
