package org.fmod;

import android.content.Context;

/**
 * Stand-in for the FMOD sound library's Java part: nothing to set up without the native library.
 */
public class FMOD {

    public static void init(Context context) {
    }

    public static void close() {
    }
}
