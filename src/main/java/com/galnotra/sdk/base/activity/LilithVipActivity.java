package com.galnotra.sdk.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnotra.sdk.ExitClickListener;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.JsBridgeFactory;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkInitializer;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SecondaryAccount;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.VipWebChromeClient;
import com.galnotra.sdk.VipWebViewClient;
import com.galnotra.sdk.BackPressRunnable;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.common.util.AppUtils;

import java.util.List;
import java.util.Set;

import sh.lilith.component.base.Components;
import sh.lilith.component.notch.NotchApi;

public class LilithVipActivity extends BaseActivity implements VipWebViewClient.VipWebViewListener, NotchApi.NotchComponentListener
{
	private static final String TAG = "LilithVipActivity";

	private View header;
	private WebView webView;
	private View titleBar;
	private View titleBarButtons;
	private ImageView exitButton;
	private ProgressBar progressBar;

	private Components components;

	/**
	 * Guards loadUrl so that the page is requested at most once per activity instance.
	 */
	private boolean urlLoaded = false;

	public static ProgressBar getProgressBar(LilithVipActivity activity)
	{
		return activity.progressBar;
	}

	/**
	 * Static entry that skips the page-first handling in onBackPressed and runs the inherited back
	 * behaviour directly.
	 */
	public static void performBackPressed(LilithVipActivity activity)
	{
		activity.superOnBackPressed();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the view lookups below.
		setContentView(R.layout.lilith_sdk_vip_activity);

		SdkInitializer.initWith(this);

		header = findViewById(R.id.lilith_sdk_vip_header);
		webView = findViewById(R.id.lilith_sdk_vip_webview);
		titleBarButtons = findViewById(R.id.lilith_sdk_vip_titlebar_buttons);
		exitButton = findViewById(R.id.lilith_sdk_vip_exit);
		exitButton.setOnClickListener(new ExitClickListener(this));

		titleBar = findViewById(R.id.lilith_sdk_vip_titlebar);
		progressBar = findViewById(R.id.lilith_sdk_vip_progress);

		loadUrl(SdkConstants.HttpsConstants.getVipUrl());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// A translucent status bar lets the page draw under it; the header view then reserves
			// that space through onSafeAreaInsetsChanged.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// SHORT_EDGES lets the window extend into the display cutout on Android P and later.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// Registering this activity as the NotchApi listener is what makes onSafeAreaInsetsChanged
		// fire; each lifecycle override below forwards to components when it is non-null.
		components = new Components.Builder(this).withComponent(NotchApi.API, this).build();
		components.onActivityCreate(this, savedInstanceState);

		// WebView remote debugging is turned on only for debuggable builds on KitKat or later.
		if (AppUtils.isDebuggable(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// Without the WebView nothing below is configured, and loadUrl has already returned
		// without loading.
		if (webView == null)
		{
			return;
		}

		VipWebViewClient webViewClient = new VipWebViewClient();
		webViewClient.setListener(this);
		webView.setWebViewClient(webViewClient);

		VipWebChromeClient webChromeClient = new VipWebChromeClient(this);
		webView.setWebChromeClient(webChromeClient);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLightTouchEnabled(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Exposes this activity to page script as LilithVipCallbackHelper so the back-press script
		// can call getGoBackResult.
		webView.addJavascriptInterface(this, "LilithVipCallbackHelper");
		webView.addJavascriptInterface(JsBridgeFactory.createBridge(), JsBridgeFactory.getBridgeName());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The refresh broadcast is sent every time this activity is destroyed.
		SdkRuntime.getInstance().sendRefreshBroadcast();

		if (components != null)
		{
			components.onActivityDestroy(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (components != null)
		{
			components.onActivityConfigurationChanged(this, newConfig);
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		super.setRequestedOrientation(requestedOrientation);

		if (components != null)
		{
			components.onActivitySetRequestedOrientation(this, requestedOrientation);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (components != null)
		{
			components.onActivityWindowFocusChanged(this, hasFocus);
		}
	}

	@Override
	public void onSafeAreaInsetsChanged(Rect safeAreaInsets, List<Rect> notchAreas)
	{
		// Only the top inset is used: the header becomes a spacer whose height equals the top safe
		// area, so a 96px top inset gives a 96px header; the header's parent must be a
		// LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, safeAreaInsets.top);
		header.setLayoutParams(params);
	}

	@Override
	public void onBackPressed()
	{
		// The script calls goBack if the page defines it and passes false otherwise; the trailing
		// void(0) keeps the WebView from replacing the page with the expression's result.
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append("LilithVipCallbackHelper.getGoBackResult(");
		sb.append("(window.lilith_native_router && window.lilith_native_router.goBack) ? window.lilith_native_router.goBack() : false");
		sb.append(");");
		sb.append("void(0);");

		webView.loadUrl(sb.toString());
	}

	@Override
	public boolean shouldOverrideUrl(WebView webView, String url)
	{
		// Non-jsbridge URLs return false so the WebView loads them normally; every jsbridge URL
		// returns true and is consumed, and unknown commands are ignored.
		if (url == null || !url.startsWith("jsbridge"))
		{
			return false;
		}

		// Close needs an exact match, while the other commands are prefix matches and may carry
		// extra text after the name.
		if (url.equals("jsbridge://lilith_vip_close"))
		{
			finish();
		}
		else if (url.startsWith("jsbridge://lilith_vip_show_title_bar"))
		{
			titleBar.setVisibility(View.VISIBLE);
		}
		else if (url.startsWith("jsbridge://lilith_vip_hide_title_bar"))
		{
			titleBar.setVisibility(View.GONE);
		}
		else if (url.startsWith("jsbridge://lilith_vip_show_exit_btn"))
		{
			titleBarButtons.setVisibility(View.VISIBLE);
		}
		else if (url.startsWith("jsbridge://lilith_vip_hide_exit_btn"))
		{
			titleBarButtons.setVisibility(View.GONE);
		}

		return true;
	}

	@Override
	public void onPageFinished(WebView webView, String url)
	{
		// Runs after every finished page, so each page navigated to sees
		// window.lilith_native_webview set to true.
		this.webView.loadUrl("javascript:window.lilith_native_webview=true;void(0);");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (components != null)
		{
			components.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private void loadUrl(String url)
	{
		// A null or empty URL, a missing WebView or a repeat call all return without loading.
		if (url == null || url.length() <= 0)
		{
			return;
		}

		if (webView == null)
		{
			return;
		}

		if (urlLoaded)
		{
			return;
		}
		urlLoaded = true;
		
		Log.d(TAG, url);
		// The appended query string starts with "?", so the base URL is expected to carry no query
		// of its own.
		url += buildQueryParams();
		
		webView.loadUrl(url);

	}
	
	private String buildQueryParams() {
		UserStore userStore = (UserStore) SdkRuntime.getInstance().getManager(0);
		
		SecondaryAccount secondaryAccount = userStore.getSecondaryAccount();
		String appId = AppUtils.getConfigValue(this, "lilith_sdk_app_id", null);
		String sdkVersion = AppUtils.getSDKVersionName(this);
		// Gives values such as "en_US", or just "en" when the country is empty; currentLocale
		// comes from the parent class.
		String locale = currentLocale.getLanguage() + (TextUtils.isEmpty(currentLocale.getCountry()) ? "" : ("_" + currentLocale.getCountry()));
		String orientation = isLandscape() ? "landscape" : "portrait";
		
		// Zero and empty-string defaults are sent when there is no secondary account or role info,
		// so every parameter is always present in the URL.
		long lilithId = 0;
		String sdkToken = "";
		if (secondaryAccount != null) {
			lilithId = secondaryAccount.getLilithId();
			sdkToken = secondaryAccount.getSdkToken();
		}
		
		String roleId = "";
		String roleName = "";
		long guildId = 0;
		String guildName = "";
		long serverId = 0;
		String serverName = "";
		
		RoleInfo info = userStore.getRoleInfo();
		if (info != null) {
			roleId = info.getRoleId();
			roleName = info.getRoleName();
			guildId = info.getGuidId();
			guildName = info.getGuidName();
			serverId = info.getServerId();
			serverName = info.getServerName();
		}
				
		StringBuilder params = new StringBuilder();
		params.append("?vip_sdk_version=").append(sdkVersion);
		params.append("&vip_sdk_platform=").append("android");
		params.append("&locale=").append(locale);
		params.append("&orientation=").append(orientation);
		params.append("&lilith_id=").append(lilithId);
		params.append("&sdk_token=").append(sdkToken);
		// Role, guild and server names and the role id go through Uri.encode because they may hold
		// spaces or non-ASCII text; the numeric values are appended as-is.
		params.append("&role_id=").append(Uri.encode(roleId));
		params.append("&role_name=").append(Uri.encode(roleName));
		params.append("&guild_id=").append(guildId);
		params.append("&guild_name=").append(Uri.encode(guildName));
		params.append("&server_id=").append(serverId);
		params.append("&server_name=").append(Uri.encode(serverName));
		params.append("&app_id=").append(appId);
		
		return params.toString();
	}

	/**
	 * Called from page script off the main thread, so the native back press is posted to the main
	 * looper; true means the page handled the back press and nothing happens natively.
	 */
	@JavascriptInterface
	public void getGoBackResult(boolean canHandleBackPressed)
	{
		if (!canHandleBackPressed)
		{
			new Handler(Looper.getMainLooper()).post(new BackPressRunnable(this));
		}
	}

	@Override
	public Set<String> getDisabledBrands()
	{
		return null;
	}

	private void superOnBackPressed()
	{
		super.onBackPressed();
	}
}
