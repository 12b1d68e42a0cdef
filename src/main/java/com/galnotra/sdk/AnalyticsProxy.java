/*
 * Every reporting and lifecycle method has an empty body. Only onActivityCreate and onNewIntent
 * act: they record the data Uri of the intent they see. getLaunchUri returns the latest Uri
 * recorded, or null before any.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galnotra.sdk.base.model.User;

/**
 * Where an analytics vendor would be told of the game's events; none is built in, so it only keeps
 * the link the game was launched with.
 */
public class AnalyticsProxy {
    /**
     * Replaced by each intent that carries data and never cleared, so a later intent without data
     * keeps the older link.
     */
    private Uri launchUri;

    public void onCreate() {
    }

    public void start() {
    }

    public void onDestroy() {
    }

    public void report(String eventName, String eventTag, String... extras) {
    }

    public void report(int subEventId, String eventName, String eventTag, String... extras) {
    }

    public void reportWithRevenue(String eventName, String eventTag, String currencySymbol, double revenue, String... extras) {
    }

    public void reportWithRevenue(int subEventId, String eventName, String eventTag, String currencySymbol, double revenue, String... extras) {
    }

    /**
     * Checks each step of the chain, since an activity may have no intent and an intent may have
     * no data.
     */
    public void onActivityCreate(Activity activity) {
        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
            launchUri = activity.getIntent().getData();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (intent != null && intent.getData() != null) {
            launchUri = intent.getData();
        }
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRegister(User user) {
    }

    public void onLogin(User user) {
    }

    public Uri getLaunchUri() {
        return launchUri;
    }
}
