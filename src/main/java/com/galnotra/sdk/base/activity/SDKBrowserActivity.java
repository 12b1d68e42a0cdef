package com.galnotra.sdk.base.activity;

import com.galnotra.sdk.base.BaseActivity;

/**
 * The web page screen LilithSDK.startBrowserActivity opens (extras extra_url, extra_title,
 * extra_orientation).
 */
public class SDKBrowserActivity extends BaseActivity {
}
