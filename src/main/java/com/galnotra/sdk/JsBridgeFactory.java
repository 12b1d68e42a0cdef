/*
 * Supplies a fixed bridge name and a fresh Object with no methods of its own. A page can therefore
 * observe only that something exists under that name.
 */
package com.galnotra.sdk;

/**
 * The object the SDK's web pages find under getBridgeName(); its presence tells a page it runs in
 * the SDK.
 */
public class JsBridgeFactory {

    public static Object createBridge() {
        return new Object();
    }

    public static String getBridgeName() {
        return "lilith_native_bridge";
    }
}
