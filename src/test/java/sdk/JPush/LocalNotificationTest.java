/*
 * Checks that a local notification is scheduled as an alarm instead of being posted at once, is
 * shown with its title when the alarm fires, and that cancelling its id removes both the alarm and
 * the shown notification. SDKManager.init runs on the Robolectric application before
 * LocalNotification is used.
 */
package sdk.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import sdk.SDKManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void postsAfterTheDelayAndCancelRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKManager.init(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Taken before the call so that the trigger time minus this stamp gives the delay; the
        // 1000 ms tolerance covers the time between the two.
        long before = System.currentTimeMillis();
        LocalNotification.getInstance().sendNotify(7, "Energy", "Your energy is full", 30000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - before;
        assertEquals(30000, delay, 1000);
        assertEquals(0, shadowOf(nm).size());

        // Fires the pending intent by hand, then idles the main looper so posted work runs and
        // notification 7 exists.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Energy", shadowOf(shadowOf(nm).getNotification(7)).getContentTitle());

        LocalNotification.getInstance().cancelNofity(7);
        assertNull(shadowOf(am).getNextScheduledAlarm());
        assertEquals(0, shadowOf(nm).size());
    }
}
