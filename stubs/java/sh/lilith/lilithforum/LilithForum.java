package sh.lilith.lilithforum;

import android.app.Activity;

/**
 * Stand-in for the forum library's entry: the forum is not part of this build.
 */
public class LilithForum {

    public static void init(Activity activity) {
    }
}
