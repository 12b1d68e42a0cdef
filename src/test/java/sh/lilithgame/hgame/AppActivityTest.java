/*
 * Launches AppActivity under Robolectric after the phone setup in ShellTestSupport and checks how
 * the shell behaves at the start and end of its life. It covers the static Platform fields and
 * both SDK singletons pointing at the new activity, the terms screen on a privacy channel, and a
 * relaunch only after the game asks for a reload. It also covers the not-supported dialog in
 * television UI mode and how permission results and volume keys are routed. The phone setup runs
 * once per class, so all tests share the static Platform state it leaves.
 */
package sh.lilithgame.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.uni.sdk.UniSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import sh.lilithgame.hgame.platform.Platform;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @BeforeClass
    public static void phone() throws Exception {
        ShellTestSupport.phone();
    }

    @Test
    public void launchConfiguresPlatformAndStartsBothSdks() throws Exception {
        // These values are asserted before any activity is built, so they must already be set by
        // the class setup.
        assertEquals("mi", Platform.mPlatformName);
        assertEquals("mi", Platform.mChannelName);
        assertEquals("cn", Platform.mRegionDir);
        assertEquals("sh.lilithgame.hgame", Platform.mPackageName);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, Platform.getInstance().getActivity());
        assertSame(activity, UniSDK.getInstance().getActivity());
        // Waits because the remote service becomes available only some time after setup, not
        // during it.
        ShellTestSupport.await(() -> LilithSDK.getInstance().getRemoteService() != null);
    }

    @Test
    public void privacyChannelsShowTheTermsAfterInit() {
        // Setting the platform name before the build makes this launch take the privacy-channel
        // path.
        Platform.mPlatformName = "yingyongbao";
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // Other activities may start first, so started intents are drained until the terms
        // activity; if none matches, terms is null and the assertion fails.
        while (terms != null && !terms.getComponent().getClassName().endsWith("ProtocolV2Activity")) {
            terms = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("com.galnotra.sdk.domestic.activity.ProtocolV2Activity", terms.getComponent().getClassName());
    }

    @Test
    public void reloadRelaunchesOnlyWhenTheGameAskedForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // A full lifecycle with no reload request must not start AppActivity again.
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        assertNull(relaunch(app));

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // reloadGame answers an empty string and finishes the activity; the relaunch intent is
        // checked after destroy and must carry FLAG_ACTIVITY_CLEAR_TASK.
        assertEquals("", IJavaInterface.callApp("reloadGame", ""));
        assertTrue(game.get().isFinishing());
        game.pause().stop().destroy();
        assertTrue((relaunch(app).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Drains the application's queue of started activities and returns the first intent aimed at
     * AppActivity, skipping intents without a component, or null once the queue is empty; because
     * it consumes the queue, a later call sees only later starts.
     */
    private static Intent relaunch(Application app) {
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AppActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void televisionIsNotSupportedAndConfirmExits() {
        UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        // Switching to television mode before launch makes setup show the not-supported dialog.
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Device not support", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the click's posted work runs before checking that the dialog closed, the
        // activity is finishing and the process was killed.
        ShellTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionResultReachesTheChannelAndVolumeKeysGoToTheGame() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // No alert is shown right after launch, so any alert seen later comes from the permission
        // result.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Grant result -1 is PERMISSION_DENIED for write storage under request code 23333; after
        // idling, an alert must be showing.
        activity.onRequestPermissionsResult(23333, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        ShellTestSupport.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Volume keys return false from onKeyDown, so the key is not consumed, while the game gets
        // a volume_change message whose second element is down or up.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("down", ShellTestSupport.awaitMessage("volume_change").getString(1));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("up", ShellTestSupport.awaitMessage("volume_change").getString(1));
    }
}
