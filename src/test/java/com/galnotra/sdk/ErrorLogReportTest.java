/*
 * Sends the error-log broadcast a game would send and checks the report that reaches the log host.
 * The test captures System.out and waits for a printed report line that holds the broadcast's
 * extras together with the runtime's own event and app_id params.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogReportTest {

    /** The stand-in prints each report it keeps; its output reaches this JVM's System.out. */
    @Test
    public void theGamesErrorLogBroadcastReachesTheLogHostWithTheRuntimesParams() throws Exception {
        LilithSDK sdk = SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> sdk.getRemoteService());
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The new stream flushes on every println, so each report line reaches the buffer at once
        // and await can poll it.
        System.setOut(new PrintStream(seen, true));
        try {
            // The nanoTime suffix makes the log text unique, so the search finds this run's line
            // and not one printed earlier.
            String info = "lua error " + System.nanoTime();
            // The action is the app's package name plus a fixed suffix, so only the SDK's receiver
            // for this package picks the broadcast up.
            SdkRuntime.getInstance().getContext().sendBroadcast(new Intent(sdk.getContext().getPackageName() + ".lilith.error.log")
                    .putExtra("log_type", "Lua").putExtra("log_info", info));
            SdkTestSupport.await(() -> seen.toString().contains("log_info=" + info));
            String text = seen.toString();
            // This cuts out the single line that holds the log text. lastIndexOf finds the newline
            // before it, or gives -1 so the cut starts at 0 for the first line, and the next step
            // cuts at the following newline.
            String line = text.substring(text.lastIndexOf('\n', text.indexOf("log_info=" + info)) + 1);
            line = line.substring(0, line.indexOf('\n'));
            assertTrue(line, line.startsWith("[stand-in] report /log/lilith_sdk ") && line.contains("log_type=Lua")
                    && line.contains("event=error") && line.contains("app_id=hgame"));
        } finally {
            // System.out is restored in finally, so later tests print normally even when the
            // assertion fails.
            System.setOut(out);
        }
    }
}
