/*
 * Reads device facts: total RAM and the CPU name come from scanning /proc text files, and the rest
 * from Build constants and from the secure settings reached through the Cocos2dx activity's
 * context. Both /proc lookups share readProcLine, which returns the first line that starts with a
 * key.
 */
package sh.lilithgame.hgame.tools;

import android.os.Build;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.BufferedReader;
import java.io.FileReader;

public class HDeviceUtils {

    /** Total RAM in bytes from /proc/meminfo, 0 when it cannot be read. */
    public static long getTotalMemorySize() {
        // Every non-digit is stripped, so "MemTotal:  3809036 kB" gives 3809036, and times 1024
        // that is 3900452864 bytes.
        String line = readProcLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return 0;
        }
        // "MemTotal:  3809036 kB"
        return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The CPU's "Hardware" or "model name" from /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCPUModel() {
        String line = readProcLine("/proc/cpuinfo", "Hardware");
        if (line == null) {
            line = readProcLine("/proc/cpuinfo", "model name");
        }
        // Keeps the text after the first colon. A line with no colon gives indexOf -1, so the
        // whole line is kept, trimmed.
        return line == null ? Build.HARDWARE : line.substring(line.indexOf(':') + 1).trim();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String readProcLine(String file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null both when no line starts with the key and when the file cannot be opened or read.
        return null;
    }
}
