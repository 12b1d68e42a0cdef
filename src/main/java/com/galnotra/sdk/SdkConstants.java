/*
 * Gathers the SDK's shared constants into nested interfaces and classes: configuration key names,
 * data and storage keys, event, pay, share and status codes, and HTTP endpoint paths and parameter
 * names. A few static helpers derive values from them. The HttpsConstants helpers choose a host
 * and port by reading the develop and debug flags of SdkRuntime on every call; a process-wide
 * custom host and a server profile are the only mutable state they consult. buildQuery turns a
 * string map into a query string, the resolve helpers turn a URL's host into address strings, and
 * pathByCode maps request codes, all of them numbers found in EventCodes, to endpoint paths.
 * StorageKeys builds several keys from the package name that SdkRuntime reports when that class is
 * first initialized.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Final, so it can't be subclassed; it holds no fields of its own and only nests the constant
 * groups and helpers below.
 */
public final class SdkConstants {
    public interface AdjustKeys {
        String adjustActivationKey = "lilith_sdk_report_adjust_activation";
    }

    /**
     * Interface fields are implicitly public, static and final, so the explicit modifiers on a few
     * entries below change nothing. Every entry is a string key name, and most share one common
     * prefix, while a handful use other dotted namespaces or a different prefix.
     */
    public interface ConfigKeys {
        String abroadShowProtocolBeforeRegister = "lilith_sdk_abroad_show_protocol_before_register";
        String adjustAppSecrets = "lilith_sdk_adjust_app_secrets";
        String adjustAppToken = "lilith_sdk_adjust_app_token";
        String adwordsConversionId = "lilith_sdk_adwords_conversion_id";
        String adwordsInstallLabel = "lilith_sdk_adwords_install_label";
        String adwordsLaunchLabel = "lilith_sdk_adwords_launch_label";
        String adwordsPurchaseLabel = "lilith_sdk_adwords_purchase_label";
        String appId = "lilith_sdk_app_id";
        String appsFlyerToken = "lilith_sdk_apps_flyer_token";
        String daikeAppId = "lilith_sdk_daike_app_id";
        String daikeEmailAddr = "lilith_sdk_daike_email_addr";
        String daikeEmailEnable = "lilith_sdk_daike_email_enable";
        String daikeSecret = "lilith_sdk_daike_secret";
        String daikeToken = "lilith_sdk_daike_token";
        String facebookAppId = "lilith_sdk_facebook_app_id";
        String facebookAppInviteUrl = "lilith_sdk_facebook_app_invite_url";
        String gameId = "lilith_sdk_game_id";
        String gdtAppId = "lilith_sdk_gdt_app_id";
        String gdtAppSecret = "lilith_sdk_gdt_app_secret";
        String gmsVersion = "com.google.android.gms.version";
        String googleServerClientId = "lilith_sdk_google_server_client_id";
        String hideLogo = "lilith_sdk_hide_logo";
        String huaweiAbroadAppId = "lilith_sdk_huawei_abroad_app_id";
        public static final String helpshiftApiKey = "lilith_sdk_helpshift_api_key";
        public static final String helpshiftDomain = "lilith_sdk_helpshift_domain";
        public static final String helpshiftAppId = "lilith_sdk_helpshift_app_id";
        String isDebug = "lilith_sdk_is_debug";
        String isDevelop = "lilith_sdk_is_develop";
        String isForeign = "lilith_sdk_is_foreign";
        String lineChannelId = "lilith_sdk_line_channel_id";
        String loginBgResId = "lilith_sdk_login_bg_res_id";
        String matAdId = "lilith_sdk_mat_ad_id";
        String matConversationKey = "lilith_sdk_mat_conversation_key";
        String payssionApiKey = "lilith_sdk_payssion_api_key";
        String playphoneSecretKey = "lilith_sdk_playphone_secret_key";
        String protocolPrivateUrl = "lilith_sdk_protocol_private_url";
        String protocolTermsUrl = "lilith_sdk_protocol_terms_url";
        String qqAppId = "lilith_sdk_qq_app_id";
        String reyunAppKey = "lilith_sdk_reyun_app_key";
        String reyunIsSplitchain = "lilith_sdk_reyun_is_splitchain";
        String reyunIsSubpackage = "lilith_sdk_reyun_is_subpackage";
        String reportTrac = "lilith_sdk_report_trac";
        String showAgreement = "lilith_sdk_show_agreement";
        String showLilith = "lilith_sdk_show_lilith";
        String showOriProtocol = "lilith_sdk_show_ori_protocol";
        String showProtocol = "lilith_sdk_show_protocol";
        String showProtocolEn = "lilith_sdk_show_protocol_en";
        String switcherLoginAuto = "lilith_sdk_switcher_login_auto";
        String switcherLoginFb = "lilith_sdk_switcher_login_fb";
        String switcherLoginGoogle = "lilith_sdk_switcher_login_google";
        String switcherLoginGooglePlus = "lilith_sdk_switcher_login_google_plus";
        String switcherLoginLilith = "lilith_sdk_switcher_login_lilith";
        String switcherLoginLine = "lilith_sdk_switcher_login_line";
        String switcherLoginMobile = "lilith_sdk_switcher_login_mobile";
        String switcherLoginQq = "lilith_sdk_switcher_login_qq";
        String switcherLoginQuick = "lilith_sdk_switcher_login_quick";
        String switcherLoginTwitter = "lilith_sdk_switcher_login_twitter";
        String switcherLoginWechat = "lilith_sdk_switcher_login_wechat";
        String switcherPayAli = "lilith_sdk_switcher_pay_ali";
        String switcherPayGoogle = "lilith_sdk_switcher_pay_google";
        String switcherPayHuaweiAbroad = "lilith_sdk_switcher_pay_huawei_abroad";
        String switcherPayMyCard = "lilith_sdk_switcher_pay_my_card";
        String switcherPayPaypal = "lilith_sdk_switcher_pay_paypal";
        String switcherPayPlayPhone = "lilith_sdk_switcher_pay_play_phone";
        String switcherPaySamsung = "lilith_sdk_switcher_pay_samsung";
        String switcherPayUnion = "lilith_sdk_switcher_pay_union";
        String switcherPayWechat = "lilith_sdk_switcher_pay_wechat";
        public static final String talkingDataAppId = "lilith_sdk_talking_data_app_id";
        String thirdVersion = "lilith_third_version";
        String toutiaoAppId = "lilith_sdk_toutiao_app_id";
        String twitterConsumerKey = "com.twitter.sdk.android.CONSUMER_KEY";
        String twitterConsumerSecret = "com.twitter.sdk.android.CONSUMER_SECRET";
        String versionCode = "lilith_sdk_version_code";
        String versionName = "lilith_sdk_version_name";
        String wechatAppId = "lilith_sdk_wechat_app_id";
    }

    /**
     * Unlike the interfaces here, this is a class with a public constructor, so it can be
     * instantiated even though every member is static. It holds map and bundle key names, integer
     * codes, and three helpers that build broadcast action strings from the package name.
     */
    public static final class DataKeys {
        public static final String accountKey = "account";
        public static final String actionKey = "action";
        public static final String alertMsgKey = "alert_msg";
        public static final String clientIpKey = "client_ip";
        /**
         * Only code10 is marked deprecated. The codes are listed out of numeric order, so read the
         * value rather than the position when adding or matching one.
         */
        @Deprecated
        public static final int code10 = 10;
        public static final int code11 = 11;
        public static final int code12 = 12;
        public static final int code13 = 13;
        public static final int code14 = 14;
        public static final int code15 = 15;
        public static final int code16 = 16;
        public static final int code17 = 17;
        public static final int code18 = 18;
        public static final int code19 = 19;
        public static final int code1 = 1;
        public static final int code20 = 20;
        public static final int code21 = 21;
        public static final int code22 = 22;
        public static final int code23 = 23;
        public static final int code24 = 24;
        public static final int code25 = 25;
        public static final int code26 = 26;
        public static final int code27 = 27;
        public static final int code28 = 28;
        public static final int code29 = 29;
        public static final int code2 = 2;
        public static final int code30 = 30;
        public static final int code31 = 31;
        public static final int code32 = 32;
        public static final int code33 = 33;
        public static final int code34 = 34;
        public static final int code35 = 35;
        public static final int code36 = 36;
        public static final int code37 = 37;
        public static final int code38 = 38;
        public static final int code39 = 39;
        public static final int code3 = 3;
        public static final int code4 = 4;
        public static final int code5 = 5;
        public static final int code6 = 6;
        public static final int code7 = 7;
        public static final int code8 = 8;
        public static final int code9 = 9;
        /**
         * A separate block of four-digit codes. 1007 has no constant, so the sequence is not
         * contiguous.
         */
        public static final int code1000 = 1000;
        public static final int code1001 = 1001;
        public static final int code1002 = 1002;
        public static final int code1003 = 1003;
        public static final int code1004 = 1004;
        public static final int code1005 = 1005;
        public static final int code1006 = 1006;
        public static final int code1008 = 1008;
        public static final int code1009 = 1009;
        /**
         * subType1 to subType6 reuse the values 1 to 6 of code1 to code6, so an int on its own
         * can't tell which group it came from.
         */
        public static final int subType1 = 1;
        public static final int subType2 = 2;
        public static final int subType3 = 3;
        public static final int subType4 = 4;
        public static final int subType5 = 5;
        public static final int subType6 = 6;
        public static final String errMsgKey = "err_msg";
        public static final String eventKey = "event";
        public static final String geeTest = "gee_test";
        public static final String goodsSkus = "goods_skus";
        public static final String itemIdKey = "item_id";
        public static final String logErrorInfoKey = "log_error_info";
        public static final String logInfoKey = "log_info";
        public static final String logTypeKey = "log_type";
        public static final String loginTypeKey = "login_type";
        public static final String negativeTitleKey = "negative_title";
        public static final String qrcodeInsidePath = "qrcode_inside_path";
        public static final String onlineIntervalKey = "online_interval";
        public static final String phoneNumKey = "phone_num";

        public static final String tokenKey = "token";
        public static final String uidKey = "uid";
        public static final String userBindInfoKey = "com.galnotra.lilithsdk.user_bind_info";
        public static final String priceKey = "price";
        public static final String offlineIntervalKey = "offline_interval";
        private static final String suffixOutside = ".lilith.outside";
        private static final String suffixSdk = ".lilith.sdk";
        private static final String suffixErrorLog = ".lilith.error.log";

        public DataKeys() {
        }

        /**
         * The action of the SDK's broadcasts. A null context gives null. Otherwise the result is
         * the package name plus ".lilith.sdk", so "com.example.game" gives
         * "com.example.game.lilith.sdk".
         */
        public static final String getSdkAction(Context context) {
            if (context == null) {
                return null;
            }
            return context.getPackageName() + ".lilith.sdk";
        }

        /**
         * Same pattern as getSdkAction with the outside suffix, so "com.example.game" gives
         * "com.example.game.lilith.outside". A null context gives null rather than throwing, so
         * callers building an intent must handle that case.
         */
        public static final String getOutsideAction(Context context) {
            if (context == null) {
                return null;
            }
            return context.getPackageName() + ".lilith.outside";
        }

        /**
         * Third variant, for error-log broadcasts: "com.example.game" gives
         * "com.example.game.lilith.error.log". A null context still yields null.
         */
        public static final String getErrorLogAction(Context context) {
            if (context == null) {
                return null;
            }
            return context.getPackageName() + ".lilith.error.log";
        }

        public static final String typeKey = "type";
        public static final String pointTypeKey = "point_type";
        public static final String emptyValue = "";
        public static final String successKey = "success";
        public static final String payTypeKey = "pay_type";
        public static final String regionKey = "region";
        public static final String nameKey = "name";
    }

    /**
     * Every value here except event100 to event102, event200 and event201 is also a key of
     * HttpsConstants.pathByCode, which maps it to an endpoint path. A lookup with one of those
     * five gets null from that map.
     */
    public interface EventCodes {
        int event1 = 1;
        int event2 = 2;
        int event20 = 20;
        int event200 = 200;
        int event201 = 201;
        int event21 = 21;
        int event22 = 22;
        int event23 = 23;
        int event24 = 24;
        int event3 = 3;
        int event300 = 300;
        int event301 = 301;
        int event302 = 302;
        int event303 = 303;
        int event304 = 304;
        int event305 = 305;
        int event306 = 306;
        int event4 = 4;
        int event40 = 40;
        int event41 = 41;
        int event42 = 42;
        int event43 = 43;
        int event44 = 44;
        int event45 = 45;
        int event46 = 46;
        int event5 = 5;
        int event6 = 6;
        int event60 = 60;
        int event7 = 7;
        int event100 = 100;
        int event101 = 101;
        int event102 = 102;
    }

    public interface ExitReasons {
        String noneAction = "none";
        String passAction = "pass";
        String quitAction = "quit";
    }

    /**
     * Endpoint paths, request and response field names, host and port constants, and static
     * helpers that choose among them at run time. The host helpers call SdkRuntime.getInstance()
     * each time and cache nothing here, so a change in its develop or debug flags shows on the
     * next call.
     */
    public static final class HttpsConstants {
        public static final int cachePolicyNone = 0;
        public static final int cachePolicyRefresh = 2;
        public static final int cachePolicyStore = 1;
        public static final String pathAccountAssociate = "/api/sdk/account/associate";
        public static final String pathAccountBind = "/api/sdk/account/bind";
        public static final String pathAccountDissociate = "/api/sdk/account/dissociate";
        public static final String pathCdnDownload = "/cdn/download";
        public static final String pathDeviceQuery = "/api/sdk/device/query";
        public static final String pathDistLookup = "/api/sdk/dist/lookup";
        public static final String pathFindPassCheck = "/api/sdk/find_pass/check";
        public static final String pathFindPassReset = "/api/sdk/find_pass/reset";
        public static final String pathGiftCardQuery = "/api/sdk/pay/gift_card/query";
        public static final String pathLogDebug = "/log/debug";
        public static final String pathLogin = "/api/sdk/login";
        public static final String pathPayApply = "/api/sdk/pay/apply";
        public static final String pathPayCallbackMycard = "/api/sdk/pay/cli_callback/mycard";
        public static final String pathPayPurchase = "/api/sdk/pay/purchase";
        public static final String pathQueryAppuid = "/api/sdk/account/query_appuid";
        public static final String pathRegister = "/api/sdk/register";
        public static final String pathRelationAppRequests = "/api/sdk/relation/app_requests";
        public static final String pathRelationGetRequests = "/api/sdk/relation/get_requests";
        public static final String pathRelationIdsByFbids = "/api/sdk/relation/get_ids_by_fbids";
        public static final String pathRemoveRnInfo = "/api/sdk/account/remove_rn_info";
        public static final String pathResetQuick = "/api/sdk/account/reset_quick";
        public static final String pathResetPassword = "/api/sdk/find_pass/reset_password";
        public static final String pathSendCodeAssociate = "/api/sdk/send_code/associate";
        public static final String pathSendCodeBind = "/api/sdk/send_code/bind";
        public static final String pathSendCodeFindPass = "/api/sdk/send_code/find_pass";
        public static final String pathSendCodeFindPassword = "/api/sdk/send_code/find_password";
        public static final String pathSendCodeLogin = "/api/sdk/send_code/login";
        public static final String pathServerList = "/serverlist.txt";
        public static final String pathUnbind = "/api/sdk/account/unbind";
        public static final String pathUpdateRnInfo = "/api/sdk/account/update_rn_info";
        public static final String pathVersion = "/api/sdk/version";
        public static final String pathSystime = "/api/sdk/account/systime";
        public static final String pathPaypalClientToken = "/api/sdk/pay/apply_client_token/paypal";
        public static final String pathPaypalTransaction = "/api/sdk/pay/create_transaction/paypal";

        public static final String pathConsumeLilithPoints = "/api/sdk/pay/consume_lilith_points";
        public static final String pathQueryLilithPoints = "/api/sdk/pay/query_lilith_points";
        public static final String pathHeartBeat = "/api/sdk/account/heart_beat";
        public static final String pathUpdateAlipayInfo = "/api/sdk/account/update_alipay_info";
        public static final String pathGeetestRegister = "/geetest/check/register";
        public static final String pathGeetestValidate = "/geetest/check/validate";
        public static final String pathSharelink = "/sharelink";
        public static final String pathVerifySmsCode = "/api/sdk/send_code/verify_sms_code";
        public static final String pathCaptcha = "/api/sdk/account/captcha";
        public static final String pathQueryLilithId = "/api/sdk/account/query_lilith_id";
        public static final String pathAlertMsg = "/api/sdk/gm/test/alert_msg";
        public static final String pathRedPoint = "/public/v1/vip/red_point";
        public static final String pathCheckChargeLimit = "/api/sdk/account/check_charge_limit";
        public static final String pathVerifyPhone = "/api/sdk/send_code/verify_phone";

        private static final String logTag = "HttpsConstants";
        /**
         * Starts at 0 and changes only through setServerProfile, which accepts 1 or 2. Once it has
         * been set, the setter can't bring it back to 0.
         */
        private static int serverProfile = 0;
        public static final int distPort = 8088;
        public static final String distHost = "dist-us-t1.sdk.example";
        public static final int httpPort = 8086;
        public static final String serverIp = "203.0.113.10";
        public static final int serverIpPort = 4000;
        /**
         * Process-wide overrides. getApiHost and getApiHostSecondary return customHost only when
         * useCustomHost is true and customHost is non-null, and never while develop or debug mode
         * is on.
         */
        public static String customHost;
        public static String customHostSecondary;
        public static boolean useCustomHost;
        public static final String normal = "normal";
        public static final String totalLimited = "total_limited";
        public static final String singleLimited = "single_limited";
        public static final int flagOff = 0;
        public static final int flagOn = 1;
        /**
         * Filled once by the static block at the end of this class. Static initializers run in
         * textual order, so the map exists before that block runs. The map is a public mutable
         * HashMap, and a code with no entry makes get return null.
         */
        public static final Map<Integer, String> pathByCode = new HashMap<>();
        public static final String keyPlayerId = "player_id";
        public static final String keyPass = "pass";
        public static final String keyType = "type";
        public static final String keyAuthType = "auth_type";
        public static final String keyAppUid = "app_uid";
        public static final String keyAppToken = "app_token";
        public static final String keyPayType = "pay_type";
        public static final String keyDeveloperPayload = "developer_payload";
        public static final String keyAppId = "app_id";
        public static final String keyGameId = "game_id";
        public static final String keyUserName = "user_name";
        public static final String keyNickName = "nike_name";
        public static final String keyIsReg = "is_reg";
        public static final String keyId = "id";
        public static final String keyCode = "code";
        public static final String keyContext = "context";
        public static final String keyAssocType = "assoc_type";
        public static final String keyPlatType = "plat_type";
        public static final String keyDeviceId1 = "device_id1";
        public static final String keyDeviceId2 = "device_id2";
        public static final String poolId = "pool_id";
        public static final String amount = "amount";
        /**
         * Holds the same two strings that getVipUrl returns as literals.
         */
        public static final String vipUrl = "http://vip.sdk.example";
        public static final String vipTestUrl = "http://203.0.113.10:8082";
        public static final String useErrorList = "use_error[]";
        public static final String verifyServiceType = "verify_service_type";
        public static final String notifyUrl = "notify_url";
        public static final String notifyResult = "notify_result";
        public static final String channelId = "channel_id";
        public static final String androidId = "android_id";
        public static final String googleAid = "google_aid";
        public static final String osType = "os_type";
        public static final String osVersion = "os_version";
        public static final String appVersion = "app_version";
        public static final String deviceModel = "device_model";
        public static final String deviceAbi = "device_abi";
        public static final String sdkVersion = "sdk_version";
        public static final String appUidParam = "app_uid";
        public static final String appTokenParam = "app_token";
        public static final String uidParam = "uid";
        public static final String accessToken = "access_token";
        public static final String smsToken = "sms_token";
        public static final String isRegParam = "is_reg";
        public static final String idParam = "id";
        public static final String upgrade = "upgrade";
        public static final String maint = "maint";
        public static final String notify = "notify";
        public static final String msg = "msg";
        public static final String url = "url";
        public static final String md5 = "md5";
        public static final String serverList = "server_list";
        public static final String isCodeNecessary = "is_code_necessary";
        public static final String codeUrl = "code_url";
        public static final String error = "error";
        public static final String codeParam = "code";
        public static final String message = "message";
        public static final String bindings = "bindings";
        public static final String lilithBindings = "lilith_bindings";
        public static final String phone = "phone";
        public static final String email = "email";
        public static final String region = "region";
        public static final String deviceModeName = "device_mode_name";
        public static final String socModeName = "soc_mode_name";
        public static final String thirdPartyOpenId = "third_party_open_id";
        public static final String thirdPartyAccessToken = "third_party_access_token";
        public static final String userExtra = "user_extra";
        public static final String packName = "pack_name";
        public static final String lang = "lang";
        public static final String osTypeParam = "os_type";
        public static final String versionParam = "version";
        public static final String tokenParam = "token";
        public static final String reqId = "req_id";
        public static final String page = "page";
        public static final String file = "file";
        public static final String retry = "retry";
        public static final String activationCode = "activation_code";
        public static final String typeParam = "type";
        public static final String idParam2 = "id";
        public static final String fbIds = "fb_ids";
        public static final String identityCode = "identity_code";
        public static final String name = "name";
        public static final String restPoints = "rest_points";
        public static final String playerId = "player_id";
        public static final String ts = "ts";
        public static final String wxId = "wx_id";
        public static final String wxToken = "wx_token";
        public static final String isAdult = "is_adult";
        public static final String identityParam = "identity";
        public static final String isRn = "is_rn";
        public static final String isMaint = "is_maint";
        public static final String buttonAlt = "button";
        public static final String chargeLimitParam = "charge_limit";
        public static final String isSafe = "is_safe";
        public static final String testHostCn = "apptest-cn.sdk.example";
        public static final int testPortCn = 443;
        public static final String alipayAccount = "alipay_account";
        public static final String qqNickname = "qq_nickname";
        public static final String wxNickname = "wx_nickname";
        public static final String captchaType = "captcha_type";
        public static final String captchaTicket = "captcha_ticket";
        public static final String captchaRandstr = "captcha_randstr";
        public static final String extParam = "ext";
        public static final String limitDevices = "limit_devices";
        public static final String ipParam = "ip";
        public static final String purchaseId = "purchase_id";
        public static final String tokenParam2 = "token";
        public static final String action = "action";
        public static final String buttonParam = "button";
        public static final String result = "result";
        public static final String lilithId = "lilith_id";
        public static final String dataParam = "data";
        public static final String onlineLimit = "online_limit";
        public static final String chargeLimit = "charge_limit";
        public static final String svrTime = "svr_time";
        public static final String eulaVersionParam = "eula_version";
        /**
         * Same host as testHostCn. In develop mode getApiHost returns that host while getApiPort
         * returns testPortAlt, so the pair is host plus 8443.
         */
        public static final String testHostAlt = "apptest-cn.sdk.example";
        public static final int testPortAlt = 8443;
        public static final String testHostLegacy = "apptest.sdk.example";
        public static final int testPortLegacy = 11090;
        public static final String testHostSecond = "apptest.sdk.example";
        public static final int testPortSecond = 11090;
        /**
         * The two production API hosts. getApiHost falls back to apiHostCn and getApiHostSecondary
         * to apiHostCn1, and both are used with apiPortCn outside develop mode.
         */
        public static final String apiHostCn = "app-cn.sdk.example";
        public static final String apiHostCn1 = "app-cn-1.sdk.example";
        public static final int apiPortCn = 443;
        public static final String gearHost = "gear-api.sdk.example";
        public static final int gearPort = 443;
        public static final String gearHostAlt = "gear-api.sdk.example";
        public static final int gearPortAlt = 443;
        public static final String ledHost = "led.sdk.example";
        public static final int ledPort = 443;

        // Only profiles 1 and 2 are accepted.
        public static boolean setServerProfile(int profile) {
            // A rejected value leaves the current profile untouched and is reported only through
            // the false return. For example, setServerProfile(3) returns false and
            // getServerProfile keeps returning the previous value, 0 if the profile was never set.
            if (profile != 1 && profile != 2) {
                return false;
            }
            serverProfile = profile;
            return true;
        }

        /**
         * Returns 0 until setServerProfile has succeeded once, and 1 or 2 after that.
         */
        public static int getServerProfile() {
            return serverProfile;
        }

        /**
         * The order of checks matters: develop or debug mode wins over any custom host, then
         * customHost when useCustomHost is set and customHost is non-null, then the production
         * host. For example, with both flags off, useCustomHost true and customHost null, the
         * result falls through to apiHostCn.
         */
        public static final String getApiHost() {
            if (SdkRuntime.getInstance().isDevelop() || SdkRuntime.getInstance().isDebug()) {
                return testHostCn;
            }
            if (useCustomHost && customHost != null) {
                return customHost;
            }
            return apiHostCn;
        }

        /**
         * Same order of checks as getApiHost, falling back to apiHostCn1 instead. It reads
         * customHost too, so while a custom host is active both methods return the same string.
         */
        public static final String getApiHostSecondary() {
            if (SdkRuntime.getInstance().isDevelop() || SdkRuntime.getInstance().isDebug()) {
                return testHostCn;
            }
            if (useCustomHost && customHost != null) {
                return customHost;
            }
            return apiHostCn1;
        }

        /**
         * Develop mode is checked first and gives testPortAlt (8443). Debug alone and release both
         * give apiPortCn (443). So with debug on and develop off, getApiHost's test host is paired
         * with port 443.
         */
        public static final int getApiPort() {
            if (SdkRuntime.getInstance().isDevelop()) {
                return testPortAlt;
            }
            if (SdkRuntime.getInstance().isDebug()) {
                return apiPortCn;
            }
            return apiPortCn;
        }

        /**
         * In develop or debug mode this returns a fixed literal address. getLedPort switches to
         * serverIpPort under the same condition, so host and port change together as long as both
         * calls see the same flags.
         */
        public static final String getLedHost() {
            if (SdkRuntime.getInstance().isDevelop() || SdkRuntime.getInstance().isDebug()) {
                return "203.0.113.10";
            }
            return ledHost;
        }

        public static final int getLedPort() {
            if (SdkRuntime.getInstance().isDevelop() || SdkRuntime.getInstance().isDebug()) {
                return serverIpPort;
            }
            return ledPort;
        }

        /**
         * Only the debug flag is checked here, unlike the API host methods, which also check
         * develop. legacyIp47, relayIp and the relay ports are declared further down; as
         * compile-time constants they are inlined, so their position after these methods has no
         * effect.
         */
        public static final String getRelayHost() {
            if (SdkRuntime.getInstance().isDebug()) {
                return legacyIp47;
            }
            return relayIp;
        }

        /**
         * Uses the same debug test as getRelayHost: relayPortTest goes with the debug host and
         * relayPort with relayIp.
         */
        public static final int getRelayPort() {
            if (SdkRuntime.getInstance().isDebug()) {
                return relayPortTest;
            }
            return relayPort;
        }

        public static final String getTestHost() {
            if (SdkRuntime.getInstance().isDebug()) {
                return testHostSecond;
            }
            return testHostSecond;
        }

        public static final int getTestPort() {
            if (SdkRuntime.getInstance().isDebug()) {
                return testPortSecond;
            }
            return testPortSecond;
        }

        /**
         * Only the debug flag decides here; gearHostAlt and gearPortAlt are the pair returned in
         * debug mode.
         */
        public static final String getGearHost() {
            if (SdkRuntime.getInstance().isDebug()) {
                return gearHostAlt;
            }
            return gearHost;
        }

        public static final int getGearPort() {
            if (SdkRuntime.getInstance().isDebug()) {
                return gearPortAlt;
            }
            return gearPort;
        }

        /**
         * Only the debug flag is checked; develop mode alone still gets the production URL. The
         * two literals equal the vipTestUrl and vipUrl fields.
         */
        public static final String getVipUrl() {
            if (SdkRuntime.getInstance().isDebug()) {
                return "http://203.0.113.10:8082";
            }
            return "http://vip.sdk.example";
        }

        /**
         * Shorthand for buildQueryWithOptions with values left unquoted and both keys and values
         * URL-encoded as UTF-8. For example, {"a" -> "x y", "b" -> null} gives "a=x+y&b" or
         * "b&a=x+y", depending on the map's iteration order, which a HashMap leaves unspecified.
         */
        public static String buildQuery(Map<String, String> params) {
            return buildQueryWithOptions(params, false, true);
        }

        /**
         * Walks the keys in the map's own iteration order and joins pairs with "&". It returns
         * null only for a null map.
         */
        public static String buildQueryWithOptions(Map<String, String> params, boolean valueQuote, boolean encoding) {
            if (params != null) {
                Set<String> keys = params.keySet();
                if (keys != null) {
                    StringBuilder builder = new StringBuilder();
                    // first controls the separator. It flips only after a non-null key has been
                    // written, so skipped null keys never leave a leading or doubled "&".
                    boolean first = true;
                    for (String key : keys) {
                        if (key != null) {
                            if (first) {
                                first = false;
                            } else {
                                builder.append("&");
                            }
                            // URLEncoder applies form encoding, so a space becomes "+", and "&" or
                            // "=" inside a key become %26 and %3D. That keeps the pair structure
                            // intact.
                            if (encoding) {
                                try {
                                    builder.append(URLEncoder.encode(key, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    LogUtils.w(logTag, "warning:", e);
                                }
                            } else {
                                builder.append(key);
                            }
                            // A null value means the key is written bare, without "=", so a key
                            // named "flag" gives "flag" rather than "flag=".
                            String value = (String) params.get(key);
                            if (value != null) {
                                builder.append("=");
                                // The quotes wrap the already-encoded value, so the quotes
                                // themselves are never percent-escaped. With quoting and encoding
                                // on, "a b" becomes a="a+b".
                                if (valueQuote) {
                                    builder.append("\"");
                                }
                                if (encoding) {
                                    try {
                                        builder.append(URLEncoder.encode(value, "UTF-8"));
                                    } catch (UnsupportedEncodingException e2) {
                                        LogUtils.w(logTag, "warning:", e2);
                                    }
                                } else {
                                    builder.append(value);
                                }
                                if (valueQuote) {
                                    builder.append("\"");
                                }
                            }
                        }
                    }
                    // Reached for any non-null map, so an empty map, or one whose keys are all
                    // null, gives the empty string rather than null.
                    return builder.toString();
                }
            }
            return null;
        }

        /**
         * Resolves the URL's host with a blocking lookup and returns one address as text; a host
         * that is already an IP literal is parsed without a lookup. An unknown host is printed and
         * gives null, as does a null url. Call this off the main thread: Android's default strict
         * policy rejects network access there with a runtime exception, which this method does not
         * catch.
         */
        public static String resolveHostAddress(URL url) {
            if (url != null) {
                String host = url.getHost();
                try {
                    return InetAddress.getByName(host).getHostAddress();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * List form of the lookup. It returns every resolved address in the order the resolver
         * gives them, or an empty list, never null, for a null url or an unknown host, so callers
         * can iterate without a null check.
         */
        public static List<String> resolveAllHostAddresses(URL url) {
            List<String> addresses = new ArrayList<>();
            if (url != null) {
                try {
                    InetAddress[] list = InetAddress.getAllByName(url.getHost());
                    // getAllByName throws for an unknown host instead of returning an empty array,
                    // so it is the catch below that yields an empty list in that case.
                    if (list != null && list.length > 0) {
                        for (InetAddress address : list) {
                            if (address != null) {
                                addresses.add(address.getHostAddress());
                            }
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            return addresses;
        }

        /**
         * Reads the "type" and "auth_type" entries as decimal integers and passes both to
         * LoginType.parseValue, with -1 standing for a missing entry; for example, {"type" -> "3"}
         * leads to parseValue(3, -1). A key that is present with a non-numeric or null value makes
         * Integer.parseInt throw NumberFormatException, which reaches the caller. A null map
         * returns TYPE_NONE before any parsing.
         */
        public static LoginType parseLoginType(Map<String, String> map) {
            if (map == null) {
                return LoginType.TYPE_NONE;
            }
            int btype = -1;
            int stype = -1;
            if (map.containsKey(keyType)) {
                btype = Integer.parseInt((String) map.get(keyType));
            }
            if (map.containsKey(keyAuthType)) {
                stype = Integer.parseInt((String) map.get(keyAuthType));
            }
            return LoginType.parseValue(btype, stype);
        }

        public static final String legacyIp47 = "203.0.113.20";
        public static final int relayPortTest = 8882;
        public static final String relayIp = "203.0.113.30";
        public static final int relayPort = 80;

        /**
         * Four failure-kind strings. kindNormal has the same text as the outer normal constant.
         */
        public static final class LoginFailureKinds {
            public static final String kindChildrenForbidden = "children_forbidden";
            public static final String kindChildrenTimeout = "children_timeout";
            public static final String kindGuestTimeout = "guest_timeout";
            public static final String kindNormal = "normal";
        }

        static {
            // Every key here is also a value in EventCodes. Codes 20 and 23 both map to the
            // send-code-login path, so a reverse lookup from path to code is ambiguous.
            pathByCode.put(1, pathLogin);
            pathByCode.put(2, pathRegister);
            pathByCode.put(3, pathAccountBind);
            pathByCode.put(20, pathSendCodeLogin);
            pathByCode.put(40, pathPayApply);
            pathByCode.put(21, pathSendCodeFindPass);
            pathByCode.put(60, pathFindPassCheck);
            pathByCode.put(4, pathFindPassReset);
            pathByCode.put(22, pathSendCodeAssociate);
            pathByCode.put(5, pathAccountAssociate);
            pathByCode.put(23, pathSendCodeLogin);
            pathByCode.put(24, pathSendCodeFindPassword);
            pathByCode.put(300, pathUpdateRnInfo);
            pathByCode.put(302, pathRemoveRnInfo);
            pathByCode.put(6, pathUnbind);
            pathByCode.put(7, pathResetPassword);
            pathByCode.put(301, pathUpdateAlipayInfo);
            pathByCode.put(303, pathCheckChargeLimit);
            pathByCode.put(305, pathVerifyPhone);
            pathByCode.put(304, pathVerifySmsCode);
            pathByCode.put(306, pathCaptcha);
            pathByCode.put(41, pathVersion);
            pathByCode.put(42, pathHeartBeat);
            pathByCode.put(43, pathQueryAppuid);
            pathByCode.put(44, pathAlertMsg);
            pathByCode.put(45, pathRedPoint);
            pathByCode.put(46, pathQueryLilithId);
        }
    }

    /**
     * langDefault and langEnglish share the value 2, so the English index is also the fallback for
     * any language languageIndex does not list.
     */
    public static final class LanguageCodes {
        public static final int langChineseCn = 0;
        public static final int langChineseOther = 1;
        public static final int langDefault = 2;
        public static final int langEnglish = 2;
        public static final int langFrench = 6;
        public static final int langGerman = 4;
        public static final int langPortuguese = 7;
        public static final int langRussian = 3;
        public static final int langSpanish = 5;

        /**
         * Chinese is split by country: zh with CN or SG gives 0, and zh with any other country
         * gives 1. The other languages are matched case-insensitively against a fixed list, and
         * anything unlisted, like a null locale, gives 2. For example, Locale("zh", "TW") gives 1,
         * Locale("pt", "BR") gives 7 and Locale("ja") gives 2.
         */
        public static int languageIndex(Locale local) {
            if (local == null) {
                return 2;
            }
            // The returns below use literals that mirror the constants above, so changing a
            // constant's value alone won't change what this method returns.
            String language = local.getLanguage();
            String country = local.getCountry();
            // Calling equalsIgnoreCase on the literal keeps each comparison from throwing, even if
            // language or country were null.
            if ("zh".equalsIgnoreCase(language)) {
                if ("cn".equalsIgnoreCase(country) || "sg".equalsIgnoreCase(country)) {
                    return 0;
                }
                return 1;
            } else if ("en".equalsIgnoreCase(language)) {
                return 2;
            } else {
                if ("ru".equalsIgnoreCase(language)) {
                    return 3;
                }
                if ("de".equalsIgnoreCase(language)) {
                    return 4;
                }
                if ("es".equalsIgnoreCase(language)) {
                    return 5;
                }
                if ("fr".equalsIgnoreCase(language)) {
                    return 6;
                }
                if ("pt".equalsIgnoreCase(language)) {
                    return 7;
                }
                return 2;
            }
        }
    }

    public interface LevelConstants {
        int level0 = 0;
        public static final int level1 = 1;
        public static final int level2 = 2;
    }

    public interface LoginInterfaceConstants {
        String loginInterfaceName = "loginInterface";
        int loginInterfaceVersion = 1;
    }

    public interface ModeConstants {
        int mode0 = 0;
        int mode1 = 1;
    }

    public interface OptionConstants {
        int option0 = 0;
        int option1 = 1;
    }

    /**
     * Mixes string key names with integer pay result codes. The codes run from -1 to 101 with
     * gaps; 0, 1 and 11 to 14, for example, have no constant.
     */
    public interface PayKeys {
        String payCurrency = "pay_currency";
        String payDesc = "pay_desc";
        String payItemId = "pay_item_id";
        String payItemType = "pay_item_type";
        int payCodeMinus1 = -1;
        int payCode10 = 10;
        int payCode100 = 100;
        int payCode101 = 101;
        int payCode15 = 15;
        int payCode2 = 2;
        int payCode3 = 3;
        int payCode4 = 4;
        int payCode5 = 5;
        int payCode6 = 6;
        int payCode7 = 7;
        int payCode8 = 8;
        int payCode9 = 9;
        String payName = "pay_name";
        String payValue = "pay_value";
    }

    public interface QqPlatformConstants {
        String qqPlatform = "qq";
    }

    /**
     * String keys for share and action requests, plus integer share codes. shareCodeAlt1 and
     * shareCode1 are both 1, so the two can't be told apart by value.
     */
    public interface ShareKeys {
        String requestTargetFlag = "request_target_flag";
        String requestTypeId = "request_type_id";
        String requestExt = "request_ext";
        String shareArrayImg = "share_arryimg";
        String shareDesc = "share_desc";
        String shareFilePath = "share_file_path";
        String shareText = "share_text";
        String shareTitle = "share_title";
        String shareUrl = "share_url";
        int shareCode1 = 1;
        int shareCode10 = 10;
        int shareCode11 = 11;
        int shareCode12 = 12;
        int shareCode13 = 13;
        int shareCode14 = 14;
        int shareCode15 = 15;
        int shareCode2 = 2;
        int shareCode3 = 3;
        int shareCode4 = 4;
        int shareCode9 = 9;
        int shareCodeAlt1 = 1;
        String actionId = "action_id";
        String subactionId =  "subaction_id";
        String actionType = "action_type";
        String actionBundle = "action_bundle";
        String actionTarget = "action_target";
        String actionCallbackKey = "action_callback_key";
        String likeUrl = "like_url";
        String withBrowser = "with_browser";
        String previewUrl = "preview_url";
        String backAppName = "back_appname";
    }

    /**
     * Several names share a value: statusDisabled and statusNone are 0, statusEnabled and statusOk
     * are 1, statusNeg1 and statusUnset are -1, and statusMaintenance and statusMaintenanceAlt are
     * 11. A switch can use only one of each pair as a case label, and a received code can't show
     * which name was meant.
     */
    public interface StatusCodes {
        public static final int statusBanned = 7;
        public static final int statusBlocked = 6;
        public static final int statusCanceled = 4;
        public static final int statusDisabled = 0;
        public static final int statusEnabled = 1;
        public static final int statusExpired = 9;
        public static final int statusFailed = 2;
        public static final int statusLimited = 8;
        public static final int statusMaintenance = 11;
        public static final int statusMaintenanceAlt = 11;
        public static final int statusNeg1 = -1;
        public static final int statusNone = 0;
        public static final int statusOk = 1;
        public static final int statusRetry = 10;
        public static final int statusTimeout = 5;
        public static final int statusUnset = -1;
    }

    /**
     * Key names for persisted device and login data. The nine keys built from the package name are
     * computed once, when StorageKeys is first initialized, by calling SdkRuntime.getInstance().
     * Whatever package name it reports at that moment stays fixed for the process, so use this
     * class only after SdkRuntime can supply that name.
     */
    public static final class StorageKeys{
        public static final String uuid = "uuid";
        public static final String uuidBackup = "uuid";
        public static final String isOddDevice = "is_odd_device";
        public static final String isIdentify = "is_identify";
        public static final String installReportVersionCode = "install_report_version_code";
        public static final String installReportChannelId = "install_report_channel_id";
        public static final String lastLoginId = "last_login_ID";
        /**
         * With package "com.example.game" this key is
         * "com.example.game.lilith.sdk.last_login_account". These package-based keys are not
         * compile-time constants, so unlike the plain string keys they are read at run time and
         * not inlined into other classes.
         */
        public static final String lastLoginAccountKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.last_login_account";
        public static final String loginSuccessKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.login_success";
        public static final String versionNotifyKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.version_notify";
        public static final String installReportKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.install_report";
        public static final String permissionRequestKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.permission_request";
        public static final String emulatorKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.emulator";
        public static final String abusePreventionKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.abuse_prenvention";
        public static final String subscriptionsKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.subscriptions";
        public static final String oddDeviceKey = SdkRuntime.getInstance().getPackageName() + ".lilith.sdk.odd_device";
        public static final String isEmulator= "is_emulator";
        public static final String lastRecordTime = "last_record_time";
        public static final String recordSet = "record_set";
        public static final String recordTimestamp = "record_timestamp";
        public static final String offlineInterval = "offline_interval";
        public static final String onlineInterval = "online_interval";
        public static final String firstShownPrefix = "first_shown_";
        public static final String eulaVersion = "eula_version";
        public static final String hasShownPrefix = "has_shown_";
        private static final String loginSuccessNoticedPrefix = "login_success_noticed";
        /**
         * Appends the account number directly, with no separator: account 42 gives
         * "login_success_noticed42" and -5 gives "login_success_noticed-5". Unlike the
         * package-based keys above, the result does not depend on SdkRuntime.
         */
        public static final String loginSuccessNoticedKey(long account) {
            return "login_success_noticed" + account;
        }
    }
}
