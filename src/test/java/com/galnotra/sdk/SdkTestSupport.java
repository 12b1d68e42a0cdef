/*
 * Starts a new SDK for each test and lets tests wait on it. startSdk must run before anything
 * reads SdkRuntime or LilithSDK. It starts the server, asks Robolectric to bind services for real,
 * destroys the previous runtime, clears both singletons by reflection and then calls init. idle
 * and await drive the main looper, and reportCount asks the server how many reports it holds.
 */
package com.galnotra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import sh.lilithgame.hgame.StandInServerProcess;

/**
 * Starts the SDK as the game does (LilithSDK.init in the main process, the service bound for real)
 * against the stand-in server. The singletons are made anew for each test's application.
 */
final class SdkTestSupport {
    private SdkTestSupport() {
    }

    static LilithSDK startSdk() throws Exception {
        StandInServerProcess.start();
        // Set before init, so the bind made by init reaches the service's real code.
        System.setProperty("robolectric.bindRealServices", "true");
        // Destroying must come before the field is cleared, because after that the old runtime can
        // no longer be reached.
        destroyPrevious();
        reset(SdkRuntime.class, "INSTANCE");
        reset(LilithSDK.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        LilithSDK sdk = LilithSDK.getInstance();
        sdk.init(app);
        return sdk;
    }

    /** The test before's runtime is destroyed, so its managers' timers and late replies stay out of this test. */
    private static void destroyPrevious() throws Exception {
        Field f = SdkRuntime.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        SdkRuntime previous = (SdkRuntime) f.get(null);
        if (previous != null) {
            try {
                // Idling first runs whatever the old runtime still has queued on the main looper
                // before it is destroyed.
                idle();
                previous.destroy();
            } catch (RuntimeException e) {
                // Its listeners and managers are gone; only a receiver of the test before remained.
            }
        }
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            T v = value.call();
            // Both null and Boolean.FALSE mean not yet, so the callable may return either a value
            // or a flag. 300 rounds with a 50 ms sleep each give the 15 s.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Static, so the count covers every probe made in this JVM, not only those of one test.
     */
    private static int probes = 0;

    /** The number of reports the stand-in keeps under the SDK's report path, less this JVM's probes. */
    static int reportCount() throws Exception {
        // Counted before the request, so this call's own probe is already subtracted: a server
        // count of 5 on the third call gives 5 - 3 = 2.
        probes++;
        HttpURLConnection connection = (HttpURLConnection) new URL("https://led.sdk.example/log/debug").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("event=probe".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("count") - probes;
        }
    }
}
