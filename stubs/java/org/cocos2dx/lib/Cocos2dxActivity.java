package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity: an Activity with only the members the game
 * shell calls. It loads no native library and renders nothing; the GL view is an empty surface.
 */
public class Cocos2dxActivity extends Activity {

    /** Set by the engine when the game must be reloaded. */
    public static boolean mNeedRestart = false;

    private static Context sContext;
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frame = new FrameLayout(this);
        mGLSurfaceView = new GLSurfaceView(this);
        mGLSurfaceView.setFocusableInTouchMode(true);
        frame.addView(mGLSurfaceView);
        setContentView(frame);
    }

    public void setEnableVirtualButton(boolean enable) {
    }

    protected void onLoadNativeLibraries() {
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
