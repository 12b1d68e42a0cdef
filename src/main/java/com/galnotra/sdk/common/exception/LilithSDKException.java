/*
 * An unchecked exception carrying a message and, through the second constructor, the failure that
 * caused it.
 */
package com.galnotra.sdk.common.exception;

/**
 * Unchecked, so it can leave methods such as onCreate that declare no exceptions.
 */
public class LilithSDKException extends RuntimeException {

    public LilithSDKException(String message) {
        super(message);
    }

    public LilithSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
