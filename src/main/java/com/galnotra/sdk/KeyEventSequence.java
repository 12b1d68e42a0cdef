/*
 * Key-code pattern whose pairs carry only a code and no KeyEvent; matches checks whether a list
 * ends with exactly these codes in this order.
 */
package com.galnotra.sdk;

import android.util.Pair;
import android.view.KeyEvent;

import java.util.List;

public class KeyEventSequence extends InputSequence<KeyEvent, Integer> {

    private static final Pair<KeyEvent, Integer>[] toPairs(int... args) {
        if (args == null) {
            return null;
        }

        // Each code becomes a pair with a null event, because matching looks only at the second
        // element.
        Pair<KeyEvent, Integer>[] pairs = new Pair[args.length];
        for (int i = 0; i < args.length; i++) {
            pairs[i] = new Pair<KeyEvent, Integer>(null, args[i]);
        }
        return pairs;
    }

    public KeyEventSequence(int... keyCodes) {
        super(toPairs(keyCodes));
    }

    @Override
    public boolean matches(List<Pair<KeyEvent, Integer>> list) {
        if (pairs.isEmpty() || list == null || list.size() < pairs.size()) {
            return false;
        }

        // Only the last pairs.size() entries are compared. An 8-code pattern against 10 queued
        // pairs starts at index 2, and a full match advances start to 10, so the result is true. A
        // mismatch at the third code stops start at 4, giving false.
        int start = list.size() - pairs.size();
        for (Pair<KeyEvent, Integer> match : pairs) {
            if (match == null) {
                break;
            }

            Pair<KeyEvent, Integer> pair = list.get(start);
            if (pair == null || match.second.intValue() != pair.second.intValue()) {
                break;
            }
            start++;
        }
        return start >= list.size();
    }
}
