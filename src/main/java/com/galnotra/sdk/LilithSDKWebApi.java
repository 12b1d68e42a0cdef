/*
 * Holds only the nested interface that bridge code uses to load a URL into a web view.
 */
package com.galnotra.sdk;

/**
 * The SDK's web pages as the JS bridge sees them.
 */
public class LilithSDKWebApi {

    /** A web view the bridge can run script in. */
    public interface ILilithWebView {
        void llhLoadUrl(String url);
    }
}
