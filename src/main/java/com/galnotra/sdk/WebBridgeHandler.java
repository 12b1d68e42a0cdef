/*
 * Base for handlers that talk to a web page from native code, holding the page's web view and,
 * weakly, its activity. dispatchToWeb calls the page's lilithBridge.handleReceivers function
 * through a javascript: URL.
 */
package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public abstract class WebBridgeHandler {

    /**
     * Weak, so this handler does not keep the activity alive; getActivity returns null once the
     * activity is collected or if none was given.
     */
    private WeakReference<Activity> activityRef;
    private LilithSDKWebApi.ILilithWebView webView;

    public WebBridgeHandler(Activity activity, LilithSDKWebApi.ILilithWebView webView) {
        if(activity != null) {
            this.activityRef = new WeakReference<Activity>(activity);
        }
        if(webView != null) {
            this.webView = webView;
        }
    }

    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public LilithSDKWebApi.ILilithWebView getWebView() {
        return webView;
    }

    public void dispatchToWeb(String name, JSONObject params) {
        LilithSDKWebApi.ILilithWebView webView = getWebView();
        if(webView == null) {
            return;
        }
        // Both arguments become JSON string literals. For name "close" with null params the call
        // is handleReceivers("close", "null"), so the page receives the text null, not a null
        // value, and a JSON object arrives as a string to parse.
        String paramsString = params == null ? null : params.toString();
        webView.llhLoadUrl(String.format(Locale.US, "javascript:" +
                "window.lilithBridge.handleReceivers(%s, %s)", toJsString(name), toJsString(paramsString)));
    }

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    public interface WebReceiver {

        void onReceive(String name, LilithSDKWebApi.ILilithWebView webView, JSONObject json);
    }
}
