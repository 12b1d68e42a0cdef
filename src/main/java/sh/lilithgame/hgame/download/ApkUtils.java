/*
 * Two small helpers: one hands a URL to whatever app handles ACTION_VIEW, the other reports
 * whether this app may post notifications.
 */
package sh.lilithgame.hgame.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

public class ApkUtils {

    /** Opens the download page of the new package in the browser. */
    public static void goToDownload(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app can open the URL.
        activity.startActivity(intent);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
