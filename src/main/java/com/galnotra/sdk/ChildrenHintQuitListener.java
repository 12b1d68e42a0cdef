/*
 * Adds nothing: every click is handled by IdentifyHintQuitListener with the given receiver.
 */
package com.galnotra.sdk;

/**
 * Quit button of the minors' time hint (broadcasts 27, 28): quits the game.
 */
final class ChildrenHintQuitListener extends IdentifyHintQuitListener {
    ChildrenHintQuitListener(LilithSDK.SdkProcessReceiver receiver) {
        super(receiver);
    }
}
