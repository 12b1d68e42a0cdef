/*
 * Reuses IdentifyHintQuitListener unchanged: it dismisses the dialog, finishes the current
 * activity if one is held, and kills the process.
 */
package com.galnotra.sdk;

/**
 * Button of a server alert (broadcast 35) whose action is quit: quits the game.
 */
final class NativeAlertQuitListener extends IdentifyHintQuitListener {
    NativeAlertQuitListener(LilithSDK.SdkProcessReceiver receiver) {
        super(receiver);
    }
}
