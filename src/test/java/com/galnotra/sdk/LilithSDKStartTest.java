/*
 * Checks that LilithSDK start-up keeps settings made before its service is bound and applies them
 * afterwards. startSdk runs init in the main process. The locale, orientation and init config are
 * set while getRemoteService is still null. Once the service is bound, the test expects a created
 * SdkRuntime that holds those settings, its read config, the user store, a database helper and a
 * login strategy.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LilithSDKStartTest {

    @Test
    public void initBindsTheServiceStartsTheRuntimeAndReplaysWhatWasQueued() throws Exception {
        LilithSDK sdk = SdkTestSupport.startSdk();
        assertTrue(sdk.isMainProcess());
        Bundle config = new Bundle();
        config.putString("activate_code", "A-1");
        sdk.setInitConfig(config);
        sdk.setLocale(Locale.SIMPLIFIED_CHINESE);
        sdk.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        // The bind is asynchronous, so right after init there is no service yet and the three
        // settings above can only have been queued.
        assertNull(sdk.getRemoteService());

        // await keeps idling the main looper until the bind lands; every check below relies on the
        // queued settings having been replayed by then.
        SdkTestSupport.await(() -> sdk.getRemoteService());
        SdkRuntime runtime = SdkRuntime.getInstance();
        assertEquals(SdkRuntime.STATE_CREATED, runtime.state);
        assertEquals("hgame", runtime.getReadableConfigInfo().getString("app_id"));
        assertTrue(runtime.getReadableConfigInfo().getBoolean("lilith_sdk_switcher_login_quick"));
        UserStore store = (UserStore) runtime.getManager(0);
        assertEquals("A-1", store.getValue("activate_code"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, AppUtils.getAppLocale(runtime.getContext()));
        // Landscape given through setOrientation comes out as the sensor-landscape orientation
        // that BaseActivity uses as its default.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, BaseActivity.getDefaultScreenOrientation());
        assertNotNull(runtime.getDbHelper(0));
        assertNotNull(StrategyRegistry.createLoginStrategy(new android.app.Activity(), com.galnotra.sdk.common.constant.LoginType.TYPE_AUTO_LOGIN, null));
    }
}
