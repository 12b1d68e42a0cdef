package sh.lilithgame.hgame.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {

    @Test
    public void opensTheDownloadPageAndReadsTheNotificationSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApkUtils.goToDownload(activity, "https://dl.game.example/hgame.apk");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://dl.game.example/hgame.apk", started.getDataString());

        assertTrue(ApkUtils.isNotificationEnabled(activity));
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(ApkUtils.isNotificationEnabled(activity));
    }
}
