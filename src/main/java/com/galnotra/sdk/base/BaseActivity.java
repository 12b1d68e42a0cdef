/*
 * Base class of the SDK's activities. In onCreate each one applies the shared default orientation,
 * an optional title-less transparent window and a one-shot no-animation flag, then joins a static
 * registry that finishAll closes. Screens marked NotifyLifeCycle report resume and pause to
 * LilithSDK. SDK event listeners added through this class are tracked per screen and taken out of
 * SdkRuntime in onDestroy. Subclasses must call setTransparentWindow or setDialogMode before
 * super.onCreate for either to take effect.
 */
package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.ProtocolWidgetApi;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkEventListener;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.domestic.widget.ProtocolWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the SDK's screens: they take the app's screen orientation and can all be closed at once.
 */
public class BaseActivity extends Activity {
    /**
     * Shared by every screen; a change applies only to screens created afterwards. UNSPECIFIED
     * leaves the choice to the system.
     */
    private static int defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Every screen from onCreate until onDestroy; each access locks on the list itself.
     */
    private static final List<BaseActivity> activities = new ArrayList<>();
    /**
     * One-shot: the next onCreate clears it, so only one screen skips its animation.
     */
    private static boolean noTransition = false;

    /**
     * This screen's own listeners, kept so onDestroy can remove from SdkRuntime those still
     * registered.
     */
    private final List<SdkEventListener> listeners = new ArrayList<>();
    private boolean transparentWindow = false;
    private boolean dialogMode = false;
    protected Locale currentLocale;

    public static void setDefaultScreenOrientation(int orientation) {
        defaultScreenOrientation = orientation;
    }

    public static int getDefaultScreenOrientation() {
        return defaultScreenOrientation;
    }

    public static void finishAll() {
        List<BaseActivity> open;
        synchronized (activities) {
            // The copy lets finish run outside the lock, and the loop is not disturbed by screens
            // removing themselves from the list.
            open = new ArrayList<>(activities);
        }
        for (BaseActivity activity : open) {
            activity.finish();
        }
    }

    /**
     * The next screen opens without an animation.
     */
    public static void disableTransition() {
        noTransition = true;
    }

    /**
     * Called before super.onCreate: the screen's window is see-through.
     */
    protected void setTransparentWindow(boolean transparent) {
        transparentWindow = transparent;
    }

    /**
     * Called before super.onCreate: the screen is only a host for a dialog.
     */
    protected void setDialogMode(boolean dialog) {
        dialogMode = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the screen is created in the shared orientation.
        setRequestedOrientation(defaultScreenOrientation);
        if (transparentWindow || dialogMode) {
            // A window feature must be requested before any content is added, so this runs before
            // super.onCreate and before the subclass sets its layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.onCreate(savedInstanceState);
        // The flag is cleared before the animation is overridden, so only this screen opens
        // without it.
        if (noTransition) {
            noTransition = false;
            overridePendingTransition(0, 0);
        }
        // The locale at creation, kept for subclasses.
        currentLocale = getResources().getConfiguration().locale;
        synchronized (activities) {
            activities.add(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the runtime class; NotifyLifeCycle is not marked inherited, so a screen reports
        // only when its own class carries it. RUNTIME retention is what makes it visible here.
        if (getClass().isAnnotationPresent(NotifyLifeCycle.class)) {
            LilithSDK.getInstance().reportResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getClass().isAnnotationPresent(NotifyLifeCycle.class)) {
            LilithSDK.getInstance().reportPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (activities) {
            activities.remove(this);
        }
        // Iterates over a copy because removeListener edits the list; every listener still added
        // is removed from SdkRuntime before the screen goes.
        for (SdkEventListener listener : new ArrayList<>(listeners)) {
            removeListener(listener);
        }
        super.onDestroy();
    }

    /**
     * Agreeing to the terms opened from a screen's protocol box ticks the box.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen has no protocol box, findViewById gives null, which fails the instanceof
        // check, so the result is ignored.
        View widget = findViewById(R.id.widget_protocol);
        if (requestCode == ProtocolWidget.PROTOCOL_REQUEST_CODE && resultCode == RESULT_OK && widget instanceof ProtocolWidgetApi) {
            ((ProtocolWidgetApi) widget).setChecked(true);
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Redraws the screen's state; screens that show changing data override it.
     */
    protected void refreshUi() {
    }

    public void close() {
        finish();
    }

    /**
     * Listens to the SDK's events while this screen lives; it is removed on destroy at the latest.
     */
    protected void addListener(SdkEventListener listener, int priority) {
        // Adds to both the local list and SdkRuntime, and removeListener undoes both; adding the
        // same listener twice puts it in the local list twice.
        listeners.add(listener);
        SdkRuntime.getInstance().addListener(listener, priority);
    }

    protected void removeListener(SdkEventListener listener) {
        listeners.remove(listener);
        SdkRuntime.getInstance().removeListener(listener);
    }

    /**
     * The register and unregister methods for Handler, EventHandler and PayListener are other
     * names for addListener and removeListener and behave the same.
     */
    protected void registerHandler(SdkEventListener listener, int priority) {
        addListener(listener, priority);
    }

    protected void unregisterHandler(SdkEventListener listener) {
        removeListener(listener);
    }

    protected void registerEventHandler(SdkEventListener listener, int priority) {
        addListener(listener, priority);
    }

    protected void unregisterEventHandler(SdkEventListener listener) {
        removeListener(listener);
    }

    protected void registerPayListener(SdkEventListener listener, int priority) {
        addListener(listener, priority);
    }

    protected void unregisterPayListener(SdkEventListener listener) {
        removeListener(listener);
    }
}
