package sh.lilith.lilithchat.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Stand-in for the chat library: no chat window ever shows, so back goes to the game's default
 * handling and keys are not consumed.
 */
public class LilithChat {

    public interface LilithChatNativeEventListener {
        void onDefaultBackEventShouldBeHandled();
    }

    private static LilithChatNativeEventListener sListener;

    public static void init(Activity activity) {
    }

    public static void preInit(Activity activity, int type) {
    }

    public static void setLilithChatNativeEventListener(LilithChatNativeEventListener listener) {
        sListener = listener;
    }

    public static void setNotchSize(int width, int height) {
    }

    public static void attachBaseContext(Context context) {
    }

    public static void onCreate(Bundle savedInstanceState) {
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onBackPressed() {
        if (sListener != null) {
            sListener.onDefaultBackEventShouldBeHandled();
        }
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
