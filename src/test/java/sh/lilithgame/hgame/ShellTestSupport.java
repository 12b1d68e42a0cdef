/*
 * Helpers shared by the shell tests. phone() must run before Robolectric creates the Application.
 * await keeps draining the main looper until a condition holds, and awaitMessage uses it to take
 * one recorded game message out of Cocos2dxLuaJavaBridge.CALLS. Each message is removed when
 * taken, so two waits for the same name need two sends.
 */
package sh.lilithgame.hgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * The phone's part for the shell tests: stand-in server up and the SDK's service bound for real
 * (before Robolectric creates the Application), and the messages the game gets.
 */
final class ShellTestSupport {
    private ShellTestSupport() {
    }

    static void phone() throws Exception {
        StandInServerProcess.start();
        System.setProperty("robolectric.bindRealServices", "true");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is neither null nor false, at most 20 s. */
    static <T> T await(Callable<T> value) throws Exception {
        // The deadline is wall-clock. Each round idles the looper, tests the value, and only then
        // sleeps 20 ms, so a value that is ready at once costs no sleep.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        fail("not reached; messages " + Cocos2dxLuaJavaBridge.CALLS);
        // Java needs a return after fail, which always throws AssertionError, so this line is
        // never reached.
        return null;
    }

    /** Waits for the next nativeMsgCallback message with this name and takes it: [name, args...]. */
    static JSONArray awaitMessage(final String name) throws Exception {
        return await(() -> {
            // The bridge adds entries under the same lock, so removing through the iterator cannot
            // race a new entry.
            synchronized (Cocos2dxLuaJavaBridge.CALLS) {
                for (Iterator<String> it = Cocos2dxLuaJavaBridge.CALLS.iterator(); it.hasNext(); ) {
                    String call = it.next();
                    // Each entry reads name(value). The text between the first '(' and the last
                    // character is parsed as a JSON array, so f(["f",1]) gives ["f",1]. An entry
                    // whose value is not a JSON array throws JSONException, which ends await at
                    // once.
                    JSONArray msg = new JSONArray(call.substring(call.indexOf('(') + 1, call.length() - 1));
                    if (msg.getString(0).equals(name)) {
                        it.remove();
                        return msg;
                    }
                }
            }
            return null;
        });
    }
}
