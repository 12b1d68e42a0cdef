/*
 * Answers string-named requests from the script side by calling SDK, notification, push and
 * download helpers. extraCallApp maps a message name to an SDKInterface query and returns "True"
 * or "False", the account info text, or an empty string. The two notification methods read
 * optional JSON fields, falling back to defaults, then schedule or cancel a local notification by
 * id. The remaining methods pass the push client id, the APK download and the notification
 * permission check through to their helpers. Most failures are logged and answered with an empty
 * string.
 */
package sh.lilithgame.hgame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import sdk.JPush.JPushMessage;
import sdk.JPush.LocalNotification;
import sdk.SDKInterface;

import sh.lilithgame.hgame.download.ApkUtils;
import sh.lilithgame.hgame.platform.Platform;

public class JavaInterface extends IJavaInterface {
    public static final String TAG = "JavaInterface";

    @Override
    protected String extraCallApp(String msgName, JSONObject paramJS) {
        // Stays "" for unknown names, for sdkExit, and when any step throws.
        String result = "";

        //根据传递进来的lua的消息名称区分用那个方法
        int type = -1;
        // A null msgName makes the string switch throw a NullPointerException, which is caught
        // below, so the caller gets "".
        try {
            switch (msgName) {
                case "isSwitchOrLinkValid":
                    type = 0;
                    break;

                case "isQuitLoginValid":
                    type = 1;
                    break;

                case "isExitValid":
                    type = 2;
                    break;

                case "getAccountInfo":
                    type = 3;
                    break;

                case "sdkExit":
                    type = 4;
                    break;

                default:
                    break;
            }

            // Boolean SDK answers are passed back as the text "True" or "False".
            if (type == 0){
                if (SDKInterface.getInstance().isSwitchOrLinkValid()){
                    result = "True";
                }else {
                    result = "False";
                }
            }else if (type == 1){
                if (SDKInterface.getInstance().isQuitLoginValid()){
                    result = "True";
                }else {
                    result = "False";
                }
            }else if (type == 2){
                if (SDKInterface.getInstance().isExitValid()){
                    result = "True";
                }else {
                    result = "False";
                }
            }else if (type == 3){
                result = SDKInterface.getUserInfo();
            }else if (type == 4){
                SDKInterface.sdkExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String sendNotify(JSONObject paramJS) {
        try {
            // Defaults: the app's label as title, empty text, no delay and id 1, each replaced
            // only when its key is present.
            String name = "";
            int delay = 0;
            int id = 1;
            String tick ="";
            Context context = Platform.getInstance().getActivity();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            name = info.loadLabel(pm).toString();
            if(paramJS.has("title")){
                name = paramJS.getString("title");
            }
            if(paramJS.has("text")){
                tick = paramJS.getString("text");
            }
            if(paramJS.has("delay")){
                delay = paramJS.getInt("delay");
            }
            if(paramJS.has("notifyId")){
                id = paramJS.getInt("notifyId");
            }

            // delay is given in seconds and turned into milliseconds in int arithmetic, so 5
            // becomes 5000, and values above 2147483 overflow.
            LocalNotification.getInstance().sendNotify(id, name, tick, delay*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected String cancelNotify(JSONObject paramJS) {
        try {
            int id = 1;
            // Uses the same default id 1 as sendNotify, so a send and a cancel that both omit
            // notifyId target the same notification.
            if(paramJS.has("notifyId")){
                id = paramJS.getInt("notifyId");
            }
            LocalNotification.getInstance().cancelNofity(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getPushClientId(JSONObject paramJS) {
        return JPushMessage.getInstance().getJPushClientId();
    }

    @Override
    protected void downloadApk(final String url) {
        final Activity activity = Platform.getInstance().getActivity();

        ApkUtils.goToDownload(activity,url);
    }
    @Override
    protected String checkNotificationPer() {
        // String concatenation turns the helper's result into text, so a boolean would come back
        // as lowercase "true" or "false", unlike the "True" and "False" of extraCallApp.
        return ""+ApkUtils.isNotificationEnabled(Platform.getInstance().getActivity());
    }

}
