/*
 * Reports a device's push registration ID to the report server. One shared helper gathers IDs from
 * shared preferences and app config, builds the request URL and posts them as JSON through
 * HttpHelperBase. Results are only printed to standard output.
 */
package com.galnotra.sdk.base.push.jpush.report;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.base.push.network.Constants;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.base.push.utils.SharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传用户的信息
 */
public class PushReportInfoHelper extends HttpHelperBase {

    private static PushReportInfoHelper sInstance;

    public static PushReportInfoHelper getInstance() {

        if (null == sInstance) {

            synchronized (PushReportInfoHelper.class) {

                if (null == sInstance) {

                    sInstance = new PushReportInfoHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * 发送注册ID到服务器
     *
     * @param ctx   上下文
     * @param regId 注册ID
     */
    public void sendPushReportInfoRequest(Context ctx, String regId) {

        // Payload keys come from Constants.HttpConstants, and every value put here is a string,
        // including the regId passed in unchanged.
        HashMap<Object, Object> data = new HashMap<>();

        String packName = ctx.getPackageName();
        // Falls back to 0 when init has not stored a user ID.
        String uId = SharedPreferencesUtil.getInstance(ctx).getString(Constants.ConfigConstants.USER_ID,"0");
        String appId = AppUtils.getConfigValue(ctx, Constants.ConfigConstants.KEY_INFO_SDK_APP_ID, "0");
        String channelName = AppUtils.getConfigValue(ctx, Constants.ConfigConstants.KEY_INFO_SDK_CHANNEL_NAME, "lilith");
        String serviceId = AppUtils.getPushServiceId(ctx);
        String gameId = AppUtils.getConfigValue(ctx, Constants.ConfigConstants.KEY_INFO_SDK_GAME_ID, "0");
        // For app ID 12, channel cn and user 7, this gives 12@cn-7.
        String openId = appId + "@" + channelName + "-" + uId;

        data.put(Constants.HttpConstants.ATTR_APP_ID, appId);
        data.put(Constants.HttpConstants.ATTR_PKG_NAME, packName);
        data.put(Constants.HttpConstants.ATTR_GAME_ID, gameId);
        data.put(Constants.HttpConstants.ATTR_OPEN_ID, openId);
        data.put(Constants.HttpConstants.ATTR_SERVICE_ID, serviceId);
        data.put(Constants.HttpConstants.ATTR_REG_ID, regId);

        // The host carries no scheme and no port is appended, so with no override the URL is, for
        // example, report-release.example/api/v1/push/user_update before the check below.
        String url = Constants.HttpConstants.getPushReportInfoHost(ctx) + Constants.HttpConstants.FILE_REQUEST_PUSH_REPORT_INFO;

        if (!TextUtils.isEmpty(url) && (!url.contains(Constants.HttpConstants.PROTOCOL_HTTPS) && !url.contains(Constants.HttpConstants.PROTOCOL_HTTP))) {

            url = Constants.HttpConstants.PROTOCOL_HTTPS + url;
        }

        JsonObjectRequest(ctx, url, data, new HttpCallbackListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    System.out.println("=== sendPushReportInfoRequest success ===" + jsonObject.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(String error) {

                System.out.println("=== sendPushReportInfoRequest onErrorResponse ===" + error);

            }
        });

    }

}
