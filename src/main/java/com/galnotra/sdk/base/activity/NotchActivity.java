/*
 * Base for dialog-style SDK screens that also need notch handling. After a subclass sets its
 * layout it calls initComponents with its root view and a colour resource, and the notch component
 * then reports safe-area insets, which become margins on that root view. It also offers helpers
 * that check whether a social login strategy class is packaged and enabled, and that look up
 * resource ids by name. Unlike NotchBaseActivity, it registers the component in every orientation
 * and adds no views over notch areas.
 */
package com.galnotra.sdk.base.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.base.BaseDialogActivity;

import java.util.List;
import java.util.Set;

import sh.lilith.component.base.Components;
import sh.lilith.component.notch.NotchApi;

/**
 * SDK界面基类
 */
public class NotchActivity extends BaseDialogActivity implements NotchApi.NotchComponentListener
{

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_SHOULD_IDENTIFY = "should_identify";
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_PHONE_ACTION_TYPE = "phone_action_type";
    public static final String EXTRA_AUTH_TYPE = "auth_type";

    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_5 = 5;

    public static final int REQUEST_CODE_1 = 9001;
    public static final int REQUEST_CODE_2 = 9002;
    public static final int REQUEST_CODE_3 = 9003;

    public static final int RESULT_0 = 0;
    public static final int RESULT_1 = 1;
    public static final int RESULT_2 = 2;
    public static final int RESULT_3 = 3;
    public static final int RESULT_4 = 4;

    private Components components;

    private Bundle savedBundle;

    /**
     * Static, so the colour from the latest initComponents call is shared by all instances;
     * NotchAreaView reads it when constructed.
     */
    private static int notchColor;
    protected TextView titleText;

    protected ViewGroup rootLayout;

    protected Configuration configuration;
    protected int orientation;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept so that initComponents, which runs later once the layout exists, can pass the
        // original saved state to the component.
        this.savedBundle = savedInstanceState;
        configuration = this.getResources().getConfiguration();
        orientation = configuration.orientation;
    }

    /**
     * Must be called after the layout is set; applySafeAreaMargins dereferences both components
     * and rootLayout when insets arrive.
     */
    protected void initComponents(ViewGroup rootLayout, int colorId)
    {
        components = new Components.Builder(this).withComponent(NotchApi.API, this).build();
        components.onActivityCreate(this, savedBundle);
        this.rootLayout = rootLayout;
        notchColor = colorId;
    }

    static class NotchAreaView extends View
    {

        public NotchAreaView(Context context)
        {
            super(context);
            // Depends on initComponents having stored a valid colour resource first.
            this.setBackgroundColor(context.getResources().getColor(notchColor));
        }

    }

    @Override
    public void onSafeAreaInsetsChanged(Rect safeAreaInsets, List<Rect> notchAreas)
    {

        applySafeAreaMargins();

    }

    private void applySafeAreaMargins()
    {
        // The insets are read back from the component rather than taken from the callback
        // argument.
        Rect safeAreaInsets = components.getComponent(NotchApi.API).getSafeAreaInsets();
        if (safeAreaInsets != null)
        {
            // The cast requires the root view's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            lp.leftMargin = safeAreaInsets.left;
            lp.topMargin = safeAreaInsets.top;
            lp.rightMargin = safeAreaInsets.right;
            lp.bottomMargin = safeAreaInsets.bottom;

            rootLayout.setLayoutParams(lp);
        }
    }

    /**
     * Maps a login type to the class that implements it, then requires both that the class loads
     * and that StrategyRegistry reports the type enabled. Any other type leaves className empty,
     * and Class.forName("") throws, so such types always return false.
     */
    protected boolean isLoginStrategyAvailable(LoginType loginType)
    {
        boolean classExist = true;
        String googleClass = "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy";
        String facebookClass = "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy";
        String lineClass = "com.galnotra.sdk.base.strategy.login.line.LineLoginStrategy";
        String twitterClass = "com.galnotra.sdk.base.strategy.login.twitter.TwitterLoginStrategy";
        String className = "";

        if (loginType == LoginType.TYPE_GOOGLE_LOGIN)
        {
            className = googleClass;
        }
        else if (loginType == LoginType.TYPE_FACEBOOK_LOGIN)
        {
            className = facebookClass;
        }
        else if (loginType == LoginType.TYPE_LINE_LOGIN)
        {
            className = lineClass;
        }
        else if (loginType == LoginType.TYPE_TWITTER_LOGIN)
        {
            className = twitterClass;
        }
        classExist = classExist && isClassAvailable(className);

        return classExist && StrategyRegistry.isLoginTypeEnabled(loginType);
    }

    /**
     * Any exception while loading, such as the class being absent from the build, counts as
     * unavailable; the stack trace is printed.
     */
    private boolean isClassAvailable(String className)
    {
        boolean available = true;
        try
        {
            Class.forName(className);
        }
        catch (Exception e)
        {
            available = false;
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Resolves resources by name at runtime; getIdentifier returns 0 when the app package has no
     * resource of that name and type.
     */
    public int getIdResId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public int getStringResId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    @Override
    public Set<String> getDisabledBrands()
    {
        return null;
    }
}
