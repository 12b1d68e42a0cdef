/*
 * Adds nothing: every click is handled by IdentifyHintSwitchListener with the given receiver.
 */
package com.galnotra.sdk;

/**
 * Switch button of the minors' time hint (broadcasts 27, 28): opens the account switch screen.
 */
final class ChildrenHintSwitchListener extends IdentifyHintSwitchListener {
    ChildrenHintSwitchListener(LilithSDK.SdkProcessReceiver receiver) {
        super(receiver);
    }
}
