/*
 * Groups the push layer's preference and config keys, broadcast values, request field names and
 * report hosts. Fields declared in the interface are implicitly public static final. Several
 * fields in HttpConstants are mutable statics shared across the process: PushApplicationManager
 * writes the override flag and host, and getPushReportInfoHost reads them to pick where
 * PushReportInfoHelper sends its report.
 */
package com.galnotra.sdk.base.push.network;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.base.push.jpush.report.ParametersHelper;
import com.galnotra.sdk.common.util.AppUtils;

/**
 * 常量
 */
public interface Constants {

    String HOST_PUSH_REPORT_INFO_DEBUG = "report-debug.example";
    String HOST_PUSH_REPORT_INFO_RELEASE = "report-release.example";
    String HOST_PUSH_REPORT_INFO_RELEASE_US = "report-release-us.example";

    int PORT_PUSH_REPORT_INFO_DEBUG = 80;
    int PORT_PUSH_REPORT_INFO_RELEASE = 80;
    int PORT_PUSH_REPORT_INFO_RELEASE_US = 80;

    /*-------------------config属性常量-----------------*/
    interface ConfigConstants {

        /**
         * Key under which init stores the user ID in shared preferences and under which the report
         * helper reads it back.
         */
        String USER_ID = "u_id";
        String KEY_INFO_SDK_APP_ID = "lilith_sdk_push_app_id";
        String KEY_INFO_SDK_CHANNEL_NAME = "lilith_sdk_channel_name";
        String KEY_INFO_SDK_PUSH_SERVICE_ID = "PUSH_SERVICE_ID";
        String KEY_INFO_SDK_IS_FOREIGN = "lilith_sdk_is_foreign";
        String KEY_INFO_SDK_GAME_ID = "lilith_sdk_game_id";
    }

    /*------------------广播常量----------------*/
    final class BroadcastConstants {
        public static final String ATTR_SUCCESS = "success";
        public static final String ATTR_TYPE = "type";
        public static final String ATTR_PUSH_INFO = "push_info";
        public static final int TYPE_PUSH_INFO = 100001;


        private static final String ACTION_SUFFIX = ".lilith.sdk.commolib";

        /**
         * Returns null for a null context; otherwise it returns the package name followed by
         * ACTION_SUFFIX, for example com.example.app plus that suffix.
         */
        public static final String getRequiredAction(Context ctx) {

            if (ctx == null) {
                return null;
            }

            return ctx.getPackageName() + ACTION_SUFFIX;
        }

    }

    /*------------------网络请求常量----------------*/
    final class HttpConstants {

        /*网络常量*/
        //上报推送信息的接口路径
        public static final String FILE_REQUEST_PUSH_REPORT_INFO = "/api/v1/push/user_update";

        //协议前缀
        public static String PROTOCOL_HTTP = "http://";
        /**
         * Not final, so any code can change these prefixes, and PushReportInfoHelper's scheme
         * check would follow the new values.
         */
        public static String PROTOCOL_HTTPS = "https://";


        //应用ID
        public static final String ATTR_APP_ID = "app_id";

        //包名
        public static final String ATTR_PKG_NAME = "pack_name";

        //游戏ID
        public static final String ATTR_GAME_ID = "game_id";

        //推送注册返回的ID
        public static final String ATTR_REG_ID = "reg_id";

        //openId=AppId@channel-userId
        public static final String ATTR_OPEN_ID = "open_id";

        //推送服务ID
        public static final String ATTR_SERVICE_ID = "service_id";

        /*覆盖使用的Host*/
        public static String sHostOverridedDaikeHost;

        /*是否使用设置的Host*/
        public static boolean sShouldUseOverridedConfig;

        /*用户设置的Host*/
        public static String cpIndependentNewLogHost;

        /*配置文件中设置的推送Host*/
        public static String sHostOverridePushHost;

        /**
         * Port taken from the override config; it defaults to 80 and keeps its last value if
         * parsing fails.
         */
        public static int sHostOverridePushPort = 80;

        /**
         * 获得上传基本信息的Host
         */
        public static final String getPushReportInfoHost(Context ctx) {

            //优先使用sHostOverridePushHost的数据
            if (!TextUtils.isEmpty(sHostOverridePushHost)) {
                return sHostOverridePushHost;

            }

            //如果是debug模式使用测试服
            if (ParametersHelper.getIntstance().isDebug()) {
                return HOST_PUSH_REPORT_INFO_DEBUG;
            }

            //根据配置判断是否为国际用户
            boolean isForegin = AppUtils.isForeign(ctx);

            // Worked case: with no override and debug off, foreign true gives
            // report-release-us.example and foreign false gives report-release.example.
            if (isForegin) {

                return HOST_PUSH_REPORT_INFO_RELEASE_US;

            } else {
                return HOST_PUSH_REPORT_INFO_RELEASE;
            }


        }

    }
}
