/*
 * Resolves resource ids by type and name at run time, in the package of the Context given to init;
 * init must run first.
 */
package sh.lilithgame.hgame.tools;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's package.
 */
public class AutoR {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /** 0 when there is no such resource. */
    public static int getResId(String type, String name) {
        // getIdentifier is a lookup by name at run time, for example getResId("drawable", "icon").
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
