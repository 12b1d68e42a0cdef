/*
 * Shows a URL passed in the launching intent in a WebView with a back button, an optional
 * requested orientation and the notch handling of NotchBaseActivity. onCreate reads the extras,
 * then setupWebView inflates the layout, configures JavaScript, caching and storage, loads the
 * URL, attaches the client and finally hands the safe layout to initComponents.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnotra.sdk.NormalWebViewClient;
import com.galnotra.sdk.R;

/**
 * 通用WebView容器界面
 */
public class NormalWebActivity extends NotchBaseActivity implements View.OnClickListener
{
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_HIDE_TITLE = "extra_hide_title";
	public static final String EXTRA_ORIENTATION = "extra_orientation";

	private LinearLayout safeLayout;
	private ImageButton backButton;
	private ProgressBar progressBar;
	private WebView webView;
	private String url;
	private String title;
	private boolean hideTitle;

	public static ProgressBar getProgressBar(NormalWebActivity activity)
	{
		return activity.progressBar;
	}

	/**
	 * Stores the URL on the activity and returns it so a caller can use the value in the same
	 * expression.
	 */
	public static String setUrl(NormalWebActivity activity, String url)
	{
		activity.url = url;
		return url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null)
		{
			if (intent.hasExtra(EXTRA_ORIENTATION))
			{
				setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
			}
			if (intent.hasExtra(EXTRA_HIDE_TITLE))
			{
				// Hiding the title only makes the back button invisible, so it keeps its space in
				// the layout.
				hideTitle = intent.getBooleanExtra(EXTRA_HIDE_TITLE, false);
			}

			if (intent.hasExtra(EXTRA_URL))
			{
				url = intent.getStringExtra(EXTRA_URL);
			}
			else
			{
				finish();
			}
			setupWebView();
		}
	}

	private void setupWebView()
	{
		setContentView(R.layout.lilith_sdk_normal_web);
		safeLayout = findViewById(R.id.ll_normal_web_safe);
		backButton = findViewById(R.id.ib_normal_back);
		backButton.setOnClickListener(this);
		progressBar = findViewById(R.id.pb_normal_loading);
		webView = findViewById(R.id.wb_normal_web);
		if (hideTitle)
		{
			backButton.setVisibility(View.INVISIBLE);
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setDatabaseEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		// The app cache and database paths sit under the app's private files directory.
		webSettings.setAppCachePath(getFilesDir() + "/webcache");
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLightTouchEnabled(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(getFilesDir() + "/localstorage");

		webView.loadUrl(url);
		setupWebViewClient();
		// Called last because it needs safeLayout; initComponents returns early unless the
		// activity was created in portrait, so notch handling only applies then.
		super.initComponents(safeLayout, R.color.pickerview_bgColor_default);
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is handled, and it closes the activity rather than stepping back
		// through web history.
		if (v == backButton)
		{
			finish();
		}
	}

	public void setupWebViewClient()
	{
		webView.setWebViewClient(new NormalWebViewClient(this));
	}
}
