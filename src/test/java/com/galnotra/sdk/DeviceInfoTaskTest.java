/*
 * Runs DeviceInfoTask once as a thread and once directly. It checks that the task writes the
 * device fields into the caller's map before the callback runs and overwrites a preset os_type. It
 * also checks that with a null context and a null callback the task still fills device_model but
 * leaves out os_type.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTaskTest {

    @Test
    public void fillsTheDeviceParamsBeforeTheCallback() throws Exception {
        final Map<String, String> params = new HashMap<>();
        // The preset "ios" value shows that the task overwrites keys already in the map rather
        // than skipping them.
        params.put("os_type", "ios");
        final AtomicBoolean sawParams = new AtomicBoolean();
        // The callback runs on the task's thread and looks for device_model, so it proves the map
        // was filled before the callback was invoked.
        DeviceInfoTask task = new DeviceInfoTask(params, RuntimeEnvironment.getApplication(), new Runnable() {
            @Override
            public void run() {
                sawParams.set(params.containsKey("device_model"));
            }
        });
        task.start();
        // join makes the map writes and the flag set on the task thread visible to the assertions
        // that follow.
        task.join();
        assertTrue(sawParams.get());
        assertEquals("android", params.get("os_type"));
        assertEquals(Build.VERSION.RELEASE, params.get("os_version"));
        assertEquals(Build.SUPPORTED_ABIS[0], params.get("device_abi"));

        params.clear();
        // Calling run() directly uses no thread. With a null context os_type is not written, but
        // device_model still comes from Build.
        new DeviceInfoTask(params, null, null).run();
        assertFalse(params.containsKey("os_type"));
        assertEquals(Build.MODEL, params.get("device_model"));
    }
}
