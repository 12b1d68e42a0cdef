/*
 * Reads the screen's display cutout and bottom gesture inset into static fields, which the rest of
 * the game reads after initNotchScreenParam has run. On Android 9 and up, the values are filled in
 * a Runnable posted to the decor view. They keep their defaults until the view is attached and
 * that Runnable has run. Below Android 9, only the settings flag is read.
 */
package sh.lilithgame.hgame;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Notch (display cutout) parameters of the screen, read once the window is attached.
 */
public class NotchScreenHandler {
    public static boolean isNotchScreen = false;
    public static boolean isSystemNotchAreaShowing = false;
    public static boolean isNotchSettingsOn_HW = false;
    /** width, height */
    public static int[] notchSize = new int[]{0, 0};
    public static String notchInfoStr = "";
    public static int androidBottomGestureBounds = 0;

    public static void initNotchScreenParam(Context context, Window window) {
        // Huawei's "hide notch" setting: 1 blacks the notch area out.
        isNotchSettingsOn_HW = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final View decorView = window.getDecorView();
        // Posting delays the read until the view is attached; before that, getRootWindowInsets
        // returns null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets == null) {
                    return;
                }
                DisplayCutout cutout = insets.getDisplayCutout();
                // Only the first bounding rect is kept, so a screen with two cutouts reports the
                // first one's size. Without a cutout, the fields keep their earlier values.
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    Rect rect = cutout.getBoundingRects().get(0);
                    isNotchScreen = true;
                    // The notch area shows unless the settings flag read above hides it.
                    isSystemNotchAreaShowing = !isNotchSettingsOn_HW;
                    notchSize[0] = rect.width();
                    notchSize[1] = rect.height();
                    notchInfoStr = cutout.toString();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Gesture insets exist from Android 10; below that the value stays 0.
                    androidBottomGestureBounds = insets.getSystemGestureInsets().bottom;
                }
            }
        });
    }
}
