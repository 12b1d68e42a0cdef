/*
 * Gives the screen tests shared steps. open builds an activity through its full start-up and
 * drains the main looper. follow checks and opens whatever a screen started. click and toast drain
 * the looper after they act, and broadcast polls the application's sent intents through
 * SdkTestSupport.await.
 */
package com.galnotra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Opens the SDK's screens as Android would and reads what they start, send and show.
 */
final class ScreenSupport {
    private ScreenSupport() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent becomes an empty one. A given intent is changed in place by setClass, so
        // the caller's object then points at this screen.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, start).setup().get();
        SdkTestSupport.idle();
        return activity;
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start, or the start of another screen, fails the test at once instead of
        // opening the wrong class.
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next + ", not " + screen.getSimpleName());
        }
        return open(screen, next);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        SdkTestSupport.idle();
    }

    /** The last broadcast of the given type the SDK sent, waiting for it up to 15 s. */
    static Intent broadcast(int type) throws Exception {
        return SdkTestSupport.await(() -> {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The scan runs from the newest, so with several broadcasts of one type the latest
            // wins; an intent without a "type" extra reads as -1 and never matches.
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).getIntExtra("type", -1) == type) {
                    return sent.get(i);
                }
            }
            return null;
        });
    }

    static String toast() {
        // Idling first lets a toast posted to the main looper be shown before the latest text is
        // read.
        SdkTestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
