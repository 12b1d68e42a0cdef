/*
 * Web view client for NormalWebActivity. Each navigation is rewritten by the activity's setUrl and
 * loaded into the same view. The activity's progress bar is visible from page start to page
 * finish.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.base.activity.NormalWebActivity;

/**
 * Keeps links inside the web screen and shows the progress bar while a page loads.
 */
public class NormalWebViewClient extends WebViewClient {

    final NormalWebActivity activity;

    public NormalWebViewClient(NormalWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the navigation was handled here, so only the rewritten
        // URL is loaded.
        view.loadUrl(NormalWebActivity.setUrl(activity, url));
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        NormalWebActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        NormalWebActivity.getProgressBar(activity).setVisibility(View.GONE);
    }
}
