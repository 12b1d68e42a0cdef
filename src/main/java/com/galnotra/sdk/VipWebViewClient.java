/*
 * Forwards URL loads and page ends to an optional listener; without one, every URL loads in the
 * web view and page ends go unheard.
 */
package com.galnotra.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the VIP page's jsbridge:// links and page ends to the listener.
 */
public class VipWebViewClient extends WebViewClient {

    public interface VipWebViewListener {
        boolean shouldOverrideUrl(WebView webView, String url);

        void onPageFinished(WebView webView, String url);
    }

    private VipWebViewListener listener;

    public void setListener(VipWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False, leaving the load to the web view, when no listener is set or the listener
        // declines the URL; true only when the listener claims it.
        return listener != null && listener.shouldOverrideUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }
}
