package com.galnotra.sdk.base.activity;

/**
 * The web page screen LilithSDK.startBrowserActivity opens: NormalWebActivity under the name the
 * SDK starts (extras extra_url, extra_title, extra_orientation).
 */
public class SDKBrowserActivity extends NormalWebActivity {
}
