/*
 * Application subclass that forwards its three lifecycle steps to Platform, which passes them on
 * to ISDKInterface.
 */
package sh.lilithgame.hgame;

import android.app.Application;
import android.content.Context;

import sh.lilithgame.hgame.platform.Platform;

public class AppApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is attached before the platform and SDK layers see
        // the application.
        Platform.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Platform.getInstance().initApp(this);
    }

    @Override
    public void onTerminate() {
        Platform.getInstance().onApplicationTerminate();
        super.onTerminate();
    }
}
