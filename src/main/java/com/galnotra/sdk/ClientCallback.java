/*
 * One call carries the whole result: an outcome flag, a code, a message and extra data.
 */
package com.galnotra.sdk;

import android.os.Bundle;

/**
 * The result of a domestic account call (associate, dissociate, send a code) for its caller.
 */
public interface ClientCallback {
    void onResult(boolean success, int code, String message, Bundle data);
}
