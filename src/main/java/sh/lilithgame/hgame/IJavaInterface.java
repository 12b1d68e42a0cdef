/*
 * Routes string messages from the game's Lua scripts to Java and sends results back. callApp
 * parses the JSON parameters and takes one of two paths. Some messages are answered at once
 * through the abstract methods of the single instance, built by reflection from
 * sh.lilithgame.hgame.JavaInterface. Others become an SDK call queued on the UI thread through
 * callSDK, which copies the parameters into SDKHelper's extra data and then calls ISDKInterface.
 * Those SDK messages return "" before the call has run. Unknown message names go to extraCallApp,
 * so a subclass can add messages without touching the switch.
 */
package sh.lilithgame.hgame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import sdk.ISDKInterface;
import sdk.SDKHelper;

import sh.lilithgame.hgame.platform.Platform;
import sh.lilithgame.hgame.tools.HDeviceUtils;

/**
 * The bridge between the game's Lua and Java. The implementation sh.lilithgame.hgame.JavaInterface
 * is loaded by name.
 */
public abstract class IJavaInterface {
    private static final String TAG = "IJavaInterface";
    /** Devices with at most this much RAM are low systems: no chat. */
    private static final long LOW_SYSTEM_MEMORY_SIZE = 2L * 1024 * 1024 * 1024;

    protected static IJavaInterface sInstance = null;
    /**
     * Null until isLowSystem first runs, then cached for the life of the process.
     */
    private static Boolean sLowSystem = null;

    public static IJavaInterface getInstance() {
        if (sInstance == null) {
            try {
                sInstance = (IJavaInterface) Class.forName("sh.lilithgame.hgame.JavaInterface").getConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "[error] no sh.lilithgame.hgame.JavaInterface found!");
                e.printStackTrace();
            }
        }
        return sInstance;
    }

    public static boolean isLowSystem() {
        if (sLowSystem == null) {
            long size = HDeviceUtils.getTotalMemorySize();
            // A size of 0 or less never marks a low system; a device with exactly 2147483648 bytes
            // does, and one byte more does not.
            sLowSystem = size > 0 && size <= LOW_SYSTEM_MEMORY_SIZE;
        }
        return sLowSystem;
    }

    /**
     * Called from Lua (Cocos' bridge calls statics): a message name and its parameters as a JSON
     * object ("" or null for none). Returns the answer, "" when there is none or the JSON is bad.
     * The SDK calls run on the UI thread, after the parameters are set as SDKHelper's extra data.
     */
    public static String callApp(final String msgName, String paramStr) {
        final JSONObject paramJS;
        try {
            // Null and "" both give an empty object, so the handlers read absent keys through opt
            // methods and get "" or their defaults.
            paramJS = (paramStr == null || paramStr.isEmpty()) ? new JSONObject() : new JSONObject(paramStr);
        } catch (JSONException e) {
            Log.e(TAG, "bad params for " + msgName + ": " + paramStr);
            return "";
        }
        IJavaInterface ji = getInstance();
        // A switch on a String compares with equals, and msgName must be non-null, since switching
        // on a null String throws.
        switch (msgName) {
            case "sendNotify":
                return ji.sendNotify(paramJS);
            case "cancelNotify":
                return ji.cancelNotify(paramJS);
            case "getPushClientId":
                return ji.getPushClientId(paramJS);
            case "downloadApk":
                // A missing url becomes "" through optString.
                ji.downloadApk(paramJS.optString("url"));
                return "";
            case "checkNotificationPer":
                return ji.checkNotificationPer();
            case "getNotificationJumpStr":
                // Answered from the platform singleton, not from the subclass.
                return IPlatform.getInstance().getNotificationJumpStr();
            case "reloadGame":
                // This only finishes the activity; the relaunch comes later, through
                // Platform.relaunchIfRequested.
                Platform.getInstance().reloadGame();
                return "";
            case "login":
            case "pay":
            case "switchOrLink":
            case "report":
            case "reportRevenue":
            case "reportToLilithImmediate":
            case "reportMsgToAliCloud":
            case "getDeviceInfo":
            case "querySku":
            case "shareToWechat":
            case "shareToQQ":
            case "genShareQRCode":
                // These return "" at once; the SDK call is queued on the UI thread and has not run
                // yet when callApp returns.
                callSDK(msgName, paramJS);
                return "";
            default:
                // Every other name, including misspelled ones, reaches the subclass.
                return ji.extraCallApp(msgName, paramJS);
        }
    }

    private static void callSDK(final String msgName, final JSONObject paramJS) {
        // Needs Platform.initActivity to have run. runOnUiThread runs the work at once when
        // already on the UI thread and posts it otherwise.
        final Activity activity = Platform.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every value is stored as a string: optString turns numbers and nested objects or
                // arrays into their JSON text, so {"id":7} gives id = "7".
                Bundle extraData = new Bundle();
                Iterator<String> keys = paramJS.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extraData.putString(key, paramJS.optString(key));
                }
                // Set before the switch, so the SDK implementation can read all the parameters
                // through SDKHelper.getExtraData, including keys the switch does not pass on.
                SDKHelper.setExtraData(extraData);
                ISDKInterface sdk = ISDKInterface.getInstance();
                try {
                    switch (msgName) {
                        case "login":
                            SDKHelper.login(activity);
                            break;
                        case "pay":
                            sdk.pay(activity, paramJS.optString("id"), paramJS.optString("orderNo"));
                            break;
                        case "switchOrLink":
                            sdk.switchOrLink(activity);
                            break;
                        case "report":
                            sdk.report(paramJS.optString("eventName"), paramJS.optString("eventValue"), strings(paramJS, "views"));
                            break;
                        case "reportRevenue":
                            sdk.reportRevenue(paramJS.optString("eventName"), paramJS.optString("currencyCode"), paramJS.optString("currencyValue"),
                                    paramJS.optDouble("payAmount", 0), strings(paramJS, "paymentInfo"));
                            break;
                        case "reportToLilithImmediate":
                            sdk.reportToLilithImmediate(paramJS.optString("eventName"), strings(paramJS, "views"));
                            break;
                        case "reportMsgToAliCloud":
                            sdk.reportMsgToAliCloud(paramJS.optString("errInfo"));
                            break;
                        case "getDeviceInfo":
                            sdk.getDeviceInfo();
                            break;
                        case "querySku":
                            sdk.querySku(strings(paramJS, "productIds"));
                            break;
                        case "shareToWechat":
                            sdk.shareToWechat(extraData);
                            break;
                        case "shareToQQ":
                            sdk.shareToQQ(extraData);
                            break;
                        case "genShareQRCode":
                            sdk.genShareQRCode(extraData);
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions from the SDK are printed and dropped; Lua gets no notice.
                    e.printStackTrace();
                }
            }
        });
    }

    private static String[] strings(JSONObject paramJS, String key) {
        JSONArray array = paramJS.optJSONArray(key);
        // An absent key, or a value that is not an array, gives an empty array rather than null,
        // so the varargs calls always get an array. For example, "views":["a",2] gives {"a", "2"}.
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * Sends a message to the game's Lua: nativeMsgCallback('["name","arg",...]'). Any thread.
     */
    public static void nativeMsgCallback(String msgName, String... args) {
        // JSONArray escapes quotes and other special characters in the arguments, so any string
        // reaches Lua intact inside the one argument.
        JSONArray msg = new JSONArray();
        msg.put(msgName);
        for (String arg : args) {
            msg.put(arg);
        }
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("nativeMsgCallback", msg.toString());
    }

    /**
     * Receives every message name that callApp does not handle itself; its return value goes
     * straight back to Lua.
     */
    protected abstract String extraCallApp(String msgName, JSONObject paramJS);

    /**
     * Like cancelNotify, getPushClientId and checkNotificationPer, this answers synchronously on
     * the calling thread, and its result goes back to Lua unchanged.
     */
    protected abstract String sendNotify(JSONObject paramJS);

    protected abstract String cancelNotify(JSONObject paramJS);

    public abstract String getPushClientId(JSONObject paramJS);

    /**
     * Called with "" when the parameters carry no url.
     */
    protected abstract void downloadApk(String url);

    protected abstract String checkNotificationPer();
}
