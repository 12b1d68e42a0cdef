/*
 * Checks that reporting calls made before the remote service is bound are queued and delivered
 * once it binds, alongside the calls made after binding. Both are counted through the reports the
 * report host receives. A second test uses a proxy service to check that reportOnNewIntent sends
 * the new intent and not the one the activity was started with.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galnotra.sdk.base.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LilithSDKReportTest {

    @Test
    public void reportsQueuedBeforeTheBindAndSentAfterItReachTheReportHost() throws Exception {
        LilithSDK sdk = SdkTestSupport.startSdk();
        // Records the report count before this test acts, so the wait below counts only the
        // reports this test adds.
        int before = SdkTestSupport.reportCount();
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW)).create().get();
        // queued: create, permission ready, start, resume, pause, stop, new intent
        sdk.reportOnCreate(activity, true);
        sdk.reportStart(activity);
        sdk.reportResume(activity);
        sdk.reportPause(activity);
        sdk.reportStop(activity);
        sdk.reportOnNewIntent(activity, new Intent());
        Thread.sleep(300);
        // The calls queued above are delivered once the remote service is bound.
        SdkTestSupport.await(() -> sdk.getRemoteService());

        sdk.reportOnCreate(activity, true);
        sdk.reportResume(activity);
        sdk.reportPause(activity);
        assertTrue(sdk.report("level_up", "tag", "5"));
        assertTrue(sdk.reportWithRevenue(3, "buy", "tag", "CNY", 6.0, "gem"));
        assertTrue(sdk.reportToLilith("first_pay"));
        assertTrue(sdk.reportBeginLogin(0, ""));
        assertTrue(sdk.reportEndLogin(0, "", "acc", true));
        assertTrue(sdk.reportPrePay());
        assertTrue(sdk.reportPayFailed());
        assertTrue(sdk.reportPaySuccess());
        assertTrue(sdk.reportErrorLog("boom"));
        assertTrue(sdk.reportDownload("res.zip", 100, "1", "2", true));
        sdk.reportRoleInfo(activity, 1, new RoleInfo("r1", "hero", 0, "", 7, "s7"));
        sdk.log("shop", "open", Collections.singletonMap("item", "gem"));
        sdk.log(Thread.currentThread(), new IllegalStateException("crash"));
        sdk.addDiagnoseUrl(new URL("https://app-cn.sdk.example/"));
        // The 7 queued reports are the ones listed above. The 4 post-bind lifecycle reports count
        // onCreate with true as two, as in the queue. The other 15 come from the calls between.
        // The wait uses >=, so extra reports do not fail it.
        int expected = before + 7 + 4 + 15;
        SdkTestSupport.await(() -> SdkTestSupport.reportCount() >= expected);
        // reportRoleInfo also stores the role in the runtime's user store (manager 0), so the role
        // id can be read back from there.
        assertEquals("r1", ((UserStore) SdkRuntime.getInstance().getManager(0)).getRoleInfo().getRoleId());
    }

    @Test
    public void aNewIntentIsReportedWithItsOwnData() {
        final List<Bundle> sent = new ArrayList<>();
        LilithSDK sdk = new LilithSDK();
        // The proxy adds each call's first argument as a Bundle, so the test can read what
        // reportOnNewIntent sent without any bind.
        sdk.remoteService = (IRemoteService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRemoteService.class}, (proxy, method, args) -> sent.add((Bundle) args[0]));
        // The activity starts with one URI and the new intent carries another. The assertion shows
        // the bundle's "intent" entry is the new one.
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://launch"))).create().get();
        sdk.reportOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("game://news")));
        assertEquals("game://news", ((Intent) sent.get(0).getParcelable("intent")).getDataString());
    }
}
