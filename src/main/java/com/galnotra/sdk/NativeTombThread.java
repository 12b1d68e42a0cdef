/*
 * A background thread that reads the tomb file into a buffer sized from its length and logs it as
 * UTF-8 through LogUtils.re. It then deletes the file, whether or not the read succeeded.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reports the native crash record left by the last run (files/native_tomb) and removes it.
 */
final class NativeTombThread extends Thread {
    final SdkRuntime runtime;
    final File tomb;

    NativeTombThread(SdkRuntime runtime, File tomb) {
        this.runtime = runtime;
        this.tomb = tomb;
    }

    @Override
    public void run() {
        byte[] data = new byte[(int) tomb.length()];
        try (FileInputStream in = new FileInputStream(tomb)) {
            // Uses a single read call. The -1 returned for an empty file is clamped to 0, so an
            // empty string is logged.
            int read = in.read(data);
            LogUtils.re("NativeTomb", new String(data, 0, Math.max(read, 0), "UTF-8"));
        } catch (IOException e) {
            LogUtils.w("NativeTomb", "warning:", e);
        }
        tomb.delete();
    }
}
