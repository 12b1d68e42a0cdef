/*
 * Mirrors the web view's load progress into the VIP activity's progress bar, which stays visible
 * while loading and is hidden once loading reaches 100.
 */
package com.galnotra.sdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galnotra.sdk.base.activity.LilithVipActivity;

/**
 * Shows the VIP page's loading progress.
 */
public class VipWebChromeClient extends WebChromeClient {

    final LilithVipActivity activity;

    public VipWebChromeClient(LilithVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = LilithVipActivity.getProgressBar(activity);
        progressBar.setProgress(newProgress);
        // GONE takes the bar out of the layout; any lower value, e.g. 35 at the start of a new
        // load, makes it visible again.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
