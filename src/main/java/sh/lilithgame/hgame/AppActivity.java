/*
 * Main game activity built on Cocos2dxActivity. onCreate loads the libraries, sets the theme and
 * screen flags, and binds the Platform singleton before the base activity starts. Then, for
 * certain platform names, it shows a privacy prompt instead of the rest of start-up; otherwise it
 * runs gotoInit, which brings up crash reporting, native libraries, chat, notch handling, the SDK
 * and the forum. Each lifecycle callback is forwarded to Platform and, unless
 * JavaInterface.isLowSystem() is true, to LilithChat. Every resume checks for TV or ARC devices
 * and offers only an exit dialog there.
 */
package sh.lilithgame.hgame;

import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;

import sdk.ICrashReporter;
import sdk.SDKManager;

import sh.lilith.lilithchat.open.LilithChat;
import sh.lilith.lilithforum.LilithForum;
import sh.lilithgame.hgame.platform.Platform;
import sh.lilithgame.hgame.tools.AutoR;
import sh.lilithgame.hgame.tools.HgameInterface;

public class AppActivity extends Cocos2dxActivity implements LilithChat.LilithChatNativeEventListener, HgameInterface {

    static {
        // If loading fails, the error is logged rather than thrown, so the class and the activity
        // can still be created.
        try {
            System.loadLibrary("fmod");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When a restart is flagged, the flag is cleared and Platform is asked to relaunch, and
        // onCreate returns before any of the set-up below, including super.onCreate.
        if(mNeedRestart){
            mNeedRestart =false;
            Platform.getInstance().relaunchIfRequested();
            return;
        }

        //自适应按钮
        AutoR.init(getApplicationContext());
        // The theme is looked up by name through AutoR, which is why AutoR.init must come first.
        setTheme(AutoR.getResId("style","AppTheme"));
        // This is set before super.onCreate, so the base activity starts with it already in place.
        super.setEnableVirtualButton(false);

        // 设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //判断android版本
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                //加载论坛库
                System.loadLibrary("lilithforum");
            } catch(Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }

        // 初始化 FMOD
        FMOD.init(this);

        // SDK
        Platform.getInstance().initActivity(this);
        // Platform is bound to the activity and given the saved state before super.onCreate, so
        // both are available during base set-up and the SDK calls that follow.
        Platform.savedInstanceState = savedInstanceState;

        super.onCreate(savedInstanceState);
        sdkonCreate(savedInstanceState);
    }


    /**
     * For the three platform names checked in sdkonCreate, this is not called from there; that
     * branch passes the activity to showPrivacy instead.
     */
    @Override
    public void gotoInit(Bundle savedInstanceState){
        Log.d("AppActivity","gotoInit");
        ICrashReporter.init();

        Platform.getInstance().onCreate(savedInstanceState);
        // Native libraries are loaded after Platform.onCreate and before chat, SDK and forum
        // set-up.
        onLoadNativeLibraries();

        //不是低端机才注册 chat 回调
        if(!JavaInterface.isLowSystem()){
            LilithChat.init(this);
            LilithChat.onCreate(savedInstanceState);
            LilithChat.preInit(this, 1);
            LilithChat.setLilithChatNativeEventListener(this);
        }

        //刘海屏适配
        NotchScreenHandler.initNotchScreenParam(getContext(),getWindow());
        //sdk init
        SDKManager.init(getContext());
        // 论坛
        LilithForum.init(this);

    }
    public void sdkonCreate(Bundle savedInstanceState){


        Log.d("AppActivity","Platform.mPlatformName:"+Platform.mPlatformName);
        // mPlatformName must be non-null here, or equals throws. In this branch reportOnCreate is
        // skipped as well as gotoInit.
        if(Platform.mPlatformName.equals("lilith_official")||
                Platform.mPlatformName.equals("yingyongbao1")||
                Platform.mPlatformName.equals("yingyongbao")){
            Platform.getInstance().showPrivacy(savedInstanceState,this,this);
            return;
        }
        Log.d("AppActivity","Platform.mPlatformName1111:"+Platform.mPlatformName);
        gotoInit(savedInstanceState);
        Platform.getInstance().reportOnCreate();
    }

    public  void  checkAndroidTV(){
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            // An ARC device feature or TV UI mode counts as unsupported. Any exception, such as a
            // null UiModeManager, is swallowed and treated as a supported device.
            if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management") || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.d("AppActivity", "Running on a TV Device");
                // Because this runs on every resume, each resume on such a device builds and shows
                // a new dialog and overwrites the dialog field.
                showDeviceUnSupportDialog();
            } else {
                Log.d("AppActivity", "Running on a non-TV Device");
            }
        } catch (Exception e) {

        }
    }

    public  void  showDeviceUnSupportDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("Device not support");
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This dismisses whichever dialog the field refers to last, and then exits the
                // game.
                AppActivity.this.dialog.dismiss();
                Platform.getInstance().exitGame();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // FMOD is closed before the base teardown, and the relaunch request is handled last, after
        // Platform and chat have both been destroyed.
        FMOD.close();
        super.onDestroy();
        Platform.getInstance().onDestroy();
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onDestroy();
        }
        Platform.getInstance().relaunchIfRequested();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.getInstance().onResume();
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onResume();
        }
        checkAndroidTV();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.getInstance().onPause();
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Platform.getInstance().onStart();
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.getInstance().onStop();
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Platform.getInstance().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Platform.getInstance().onNewIntent(intent);
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if(!JavaInterface.isLowSystem()) {
            LilithChat.attachBaseContext(newBase);
        }


    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onConfigurationChanged(newConfig);
        }
    }
    @Override
    public void onBackPressed() {
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onBackPressed();
            // When chat is active, the default back handling (finishing the activity) is never
            // called; chat gets the event and the GL view is given focus back.
            if(!getGLSurfaceView().hasFocus()){
                getGLSurfaceView().requestFocus();
            }
        }else {
            super.onBackPressed();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.getInstance().onActivityResult(requestCode,resultCode,data);
        if(!JavaInterface.isLowSystem()) {
            LilithChat.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyUp(keyCode, event);
        Platform.getInstance().onKeyUp(keyCode,event);
        if(!JavaInterface.isLowSystem()) {
            // When chat is active, its return value replaces the base result, and the value from
            // Platform.onKeyUp is never used.
            ret = LilithChat.onKeyUp(keyCode,event);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are reported to native code as "down" or "up" and return false, so the
        // activity does not report them as handled and the base handler never sees them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            JavaInterface.nativeMsgCallback("volume_change","down");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            JavaInterface.nativeMsgCallback("volume_change","up");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Back events that chat passes back to the activity are ignored.
     */
    @Override
    public void onDefaultBackEventShouldBeHandled() {

    }
}
