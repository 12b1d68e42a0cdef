package sh.lilithgame.hgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (README): Robolectric is the phone. With the stand-in server up and the SDK's service
 * bound in-process, it creates the Application, launches the manifest's launcher activity, writes
 * what the screen shows to target/screen.png, prints the messages sent to the game, and stops.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Before Robolectric creates the Application, whose SDK binds its service. */
    @BeforeClass
    public static void phone() throws Exception {
        StandInServerProcess.start();
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(launcher, launch).setup();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = (dialog != null && dialog.isShowing() ? dialog.getWindow() : game.get().getWindow()).getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        System.out.println("started: " + shadowOf(app).peekNextStartedActivity());
        synchronized (Cocos2dxLuaJavaBridge.CALLS) {
            for (String call : Cocos2dxLuaJavaBridge.CALLS) {
                System.out.println("to the game: " + call);
            }
        }
        game.pause().stop().destroy();
        StandInServerProcess.stop();
    }
}
