package com.galnotra.uni.sdk;

/**
 * Shared constants for the SDK.
 */
public interface Constants {
    String TAG = "UniSDKLog";

    /**
     * Key names; changing a string changes the key that is read.
     */
    interface MetaConstants {
        String KEY_LILITH_UNI_APP_ID = "lilith_uni_app_id";
        String KEY_LILITH_UNI_GAME_ID = "lilith_uni_game_id";
        String KEY_LILITH_UNI_DEBUG = "lilith_uni_debug";
        String KEY_LILITH_UNI_PROXY = "lilith_uni_proxy";
        String KEY_LILITH_UNI_CAPTCHA_ID = "lilith_uni_captcha_id";
    }

    /**
     * Debug and release each pair a host with a port: debug with 7443, release with 443.
     */
    interface HttpConstants {
        String PROTOCOL_HTTP = "http"; //协议: HTTP
        String PROTOCOL_HTTPS = "https"; //协议: HTTPS
        String HOST_DEBUG = "apptest.game.example"; //host: debug
        String HOST_LOG_DEBUG = "test.bidata.game.example";
        String HOST_RELEASE = "uni-cn.game.example"; //host: release
        String HOST_RELEASE_RGAME_Huaweiabrod = "uni.game.example"; //host: release
        String HOST_RELEASE_BACKUP = "uni-cn-1.game.example";
        String HOST_LOG_RELEASE = "bidata.game.example"; //log
        int PORT_DEBUG = 7443; //端口: debug
        int PORT_DEBUG_CALLBACK_HTTP = 8070; //端口: debug_call_http
        int PORT_RELEASE = 443; //端口: release
        int PORT_RELEASE_CALLBACK_HTTP = 80; //端口: release_call_http
        int PORT_LOG = 80; //端口: log

        String FILE_QUERY_INIT = "/query"; //查询
        String FILE_AUTH = "/auth"; //验证
        String FILE_PAY_APPLY = "/pay/apply"; //发起支付
        String FILE_PAY_ORDER_ID = "/pay/apply_order_id"; //向后台申请一个订单号
        String FILE_PAY_CALLBACK = "/pay/callback"; //支付回调
        String FILE_CHECK_CHARGE_SWITCH = "/pay/query_oppo_aborad_switch"; //检查支付开关
        String FILE_PAY_REPORT_CHARGE = "/pay/report_charge"; //上报支付
        String FILE_YINGYONGBAO_PAY = "/yyb_pay"; //应用宝支付
        String FILE_REPORT_INSTALL = "/log/lilith_install"; //log
    }

    /**
     * Callback type ids; each value must stay unique because the type alone tells callbacks apart.
     */
    interface NotifyConstants {
        int TYPE_LOGIN = 0; //登录回调
        int TYPE_PAY = 1; //支付回调
        int TYPE_QUIT = 2; //注销回调
        int TYPE_EXIT = 3; //退出回调
        int TYPE_INIT = 4; //初始化回调
        int TYPE_REQUEST_PERMISSION = 5; //申请动态权限后回调
        int TYPE_ON_MAINT = 6; //游戏服维护回调
        int TYPE_SHARE_PHOTO = 7; //分享图片
        int TYPE_REQUIRE_SCREEN_CAP = 8; //设置是否需要进行截图
        int TYPE_CUR_USER_IDENTIFY_STATUS = 9; //设置当前玩家的实名状态
    }

    /**
     * Codes are not listed in numeric order. Client codes are 0 or negative (0, -1..-3, -9..-15,
     * -19..-24, -29..-33, -40, -41); a new code must avoid these.
     */
    interface ErrorConstants {
        int ERR_SUCCESS = 0;        //成功
        int ERR_UNKNOWN = -1;        //未知错误
        int ERR_NETWORK = -2;        //网络错误
        int ERR_NOT_INITED = -3;        //未初始化
        int ERR_SDK_USER_AGREEMENT_FAILE = -29;        //用户未同意协议
        int ERR_LOGIN_FAILED = -9;        //登錄失败
        int ERR_LOGIN_USER_CANCELED = -10;     //用户取消登录
        int ERR_LOGIN_ON_GOING = -11;       //登录进行中
        int ERR_EXIT_USER_CANCELED = -12;     //用户取消退出
        int ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED = -13;     //第三方应用未安装
        int ERR_LOGIN_THIRD_PARTY_NEED_UPDATE = -14;     //第三方应用需要更新
        int ERR_LOGIN_SWITCH_ACCOUNT = -15;   //切换账号
        int ERR_PAY_NETWORK_FAILE = -19;      //支付网络失败
        int ERR_PAY_USER_CANCELED = -20;      //用户取消
        int ERR_PAY_ON_GOING = -21;      //支付进行中
        int ERR_PAY_ACTION_TOO_FREQUENT = -22;      //支付操作过于频繁
        int ERR_PAY_LOGIN_INVALID = -23;      //支付登录无效
        int ERR_PAY_NO_SUC_NOTIFY = -24;      //未知的成功
        int ERR_SHARE_CANCELED = -40;   //分享取消
        int ERR_SHARE_UNKNOWN_TARGET = -41;  //未知的分享类型
        //客户端错误码
        int ERR_INIT_THIRD_PARTY_NOT_INSTALLED = -33;     //第三方应用未安装
        //apk comment错误
        int ERR_SDK_NOT_INITED = -30;      //初始化apk错误 sdk未初始化
        int ERR_SDK_INIT_FAILED_NEED_CONTINUE_LOGIN = -31;      //sdk初始化成功，但用户需要再登录
        int ERR_SDK_APK_COMMENT_NULL = -32;      //无法读取apk的comment中信息
        //Server返回的错误码
        int ERR_SERVER_USER_NEED_CAPTCHA = 1035;   //需要验证码
        int ERR_SERVER_USER_CAPTCHA_FAIL = 1036;   //验证码校验失败
    }
}
