/*
 * Runs PushApplicationManager.init against StandInServerProcess with System.out captured. It then
 * checks the stored user id, the registration id from JPushInterface and what the report request
 * printed. A second, direct report must not add Volley threads.
 */
package com.galnotra.sdk.base.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.galnotra.sdk.base.push.jpush.report.PushReportInfoHelper;
import com.galnotra.sdk.base.push.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sh.lilithgame.hgame.StandInServerProcess;

@RunWith(RobolectricTestRunner.class)
public class PushApplicationManagerTest {

    @Test
    public void initKeepsTheUserAndReportsTheRegistration() throws Exception {
        StandInServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The report's outcome shows only in what it prints, so stdout is redirected here and
        // restored in finally even when an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            PushApplicationManager.getInstance().init(app, "42", false);
            assertEquals("42", SharedPreferencesUtil.getInstance(app).getString("u_id", "0"));
            String regId = JPushInterface.getRegistrationID(app);
            assertEquals(32, regId.length());
            // Up to 500 rounds of 20 ms, about 10 s, each idling the main looper so the reply's
            // callback can run; the loop stops as soon as the request name is printed.
            for (int i = 0; i < 500 && !printed.toString().contains("sendPushReportInfoRequest"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(printed.toString(), printed.toString().contains("=== sendPushReportInfoRequest success ==="));
            // The printed body must carry the user id 42 given to init inside its open id.
            assertTrue(printed.toString().contains("\"open_id\":\"0@lilith-42\""));
            assertTrue(printed.toString().contains("\"game_id\":\"10001\""));
            assertTrue(printed.toString().contains(regId));

            // Threads are counted before and after a second report; equal counts mean that report
            // started no further Volley threads.
            long volleyThreads = volleyThreads();
            PushReportInfoHelper.getInstance().sendPushReportInfoRequest(app, regId);
            assertEquals(volleyThreads, volleyThreads());
        } finally {
            System.setOut(out);
        }
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley")).count();
    }
}
