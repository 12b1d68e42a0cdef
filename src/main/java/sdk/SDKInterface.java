/*
 * Bridges the game's native side to two SDK singletons, LilithSDK and UniSDK, by overriding the
 * ISDKInterface hooks for app start, login, payment, account switching, event reporting, sharing
 * and Activity lifecycle. Several methods (login, pay, switchOrLink, report) read per-call
 * parameters from the shared SDKHelper extra-data Bundle, so callers must fill it before calling
 * them, and pay clears it afterwards. Asynchronous queries (getDeviceInfo, querySku) run on new
 * threads and return their JSON through IJavaInterface.nativeMsgCallback, tagged with the query
 * name. Lifecycle callbacks forward to both SDKs, and onCreate/onDestroy add and remove the SDK
 * observers as a pair.
 */
package sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import cn.jiguang.api.JCoreInterface;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.uni.sdk.EventType;
import com.galnotra.uni.sdk.SDKType;
import com.galnotra.uni.sdk.UniSDK;
import com.galnotra.uni.sdk.Utils;
import com.galnotra.uni.sdk.model.GameInfo;
import com.galnotra.uni.sdk.model.LLHProductDetail;
import com.galnotra.uni.sdk.model.LoginConfig;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.UIConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sh.lilithgame.hgame.IJavaInterface;
import sh.lilithgame.hgame.NotchScreenHandler;
import sh.lilithgame.hgame.platform.Platform;
import sh.lilithgame.hgame.tools.HDeviceUtils;
import sh.lilithgame.hgame.tools.HgameInterface;

public class SDKInterface extends ISDKInterface {
    private static String TAG = "SDKInterface";

	public static int sIndentifyCode = -1;

	/**
	 * Configures LilithSDK first (init, then locale, init bundle and portrait orientation), then
	 * sets up UniSDK only in the main process. A process counts as main only if its name equals
	 * the package name, so a secondary process such as "pkg:remote" fails the check.
	 * getCurrentProcessName also returns "" when no entry matches, which likewise skips the UniSDK
	 * setup.
	 */
	@Override
	public void initApp(Application application) {
		super.initApp(application);
		LilithSDK.getInstance().init(application);
		LilithSDK.getInstance().setLocale(Locale.getDefault());

		Bundle bundle = new Bundle();
		bundle.putInt("PlayPhoneGravity", Gravity.LEFT|Gravity.BOTTOM);
		LilithSDK.getInstance().setInitConfig(bundle);

		LilithSDK.getInstance().setOrientation(Configuration.ORIENTATION_PORTRAIT);

		// Only the main process initializes UniSDK
		Boolean isMainProcess = application.getApplicationContext().getPackageName()
				.equals(getCurrentProcessName(application));
		if(isMainProcess) {
			UniSDK.getInstance().preSetUIConfig(new UIConfig.Builder()
					.setIsLandscape(false).
							build());
			UniSDK.getInstance().onApplicationCreate(application);
		}

		JCoreInterface.setWakeEnable(application.getApplicationContext(), false);
	}

	/**
	 * Order matters here: the base class runs first, then hg.gotoInit continues game init with the
	 * same bundle, the creation event is reported, and only then is the protocol view shown.
	 */
	@Override
	public void showPrivacy(Bundle bundle, Activity activity, HgameInterface hg) {
		super.showPrivacy(bundle, activity, hg);
		hg.gotoInit(bundle);

		Platform.getInstance().reportOnCreate();

		//********** Show UI **********
		showTerms(activity);
	}

    /**
     * Resets the inherited mUserId before starting a new login, so no earlier user id survives a
     * fresh login attempt.
     */
    @Override
    public void login(Activity activity) {
        Bundle bundle = SDKHelper.getExtraData();
		mUserId = null;

        LoginConfig.Builder loginConfigBuilder = new LoginConfig.Builder()
				.setBackgroundImageAssetName("bg.jpg")
                .setIsLandscape(false)
                .setAllowReverse(true);
        SDKType sdkType = UniSDK.getInstance().getType();
        // Only the two YINGYONGBAO channel types pick a login provider. A null extra bundle logs
        // an error and falls back to QQ. Otherwise any login_type other than "qq" selects WeChat:
        // for example "wechat" gives TYPE_WECHAT, and a missing key gives "qq" and so TYPE_QQ.
        if (SDKType.TYPE_YINGYONGBAO == sdkType || SDKType.TYPE_YINGYONGBAO1 == sdkType) {
            Boolean isQQ = true;
            if (bundle == null) {
                Log.e(TAG, "flavor: yingyongbao need to set login type!");
            } else {
                isQQ = bundle.getString("login_type", "qq").equals("qq");
            }
            if (isQQ) {
                loginConfigBuilder.setLoginType(LoginConfig.LoginType.TYPE_QQ);
            } else {
                loginConfigBuilder.setLoginType(LoginConfig.LoginType.TYPE_WECHAT);
            }
        }

        UniSDK.getInstance().startLogin(activity, loginConfigBuilder.build());
    }

    /**
     * Builds the pay request from the product id, the game's order number (passed as the
     * extension) and the extra-data Bundle. It then starts payment and clears the shared extra
     * data.
     */
    @Override
    public void pay(Activity activity, String id, String orderNo) {
        String itemName = "test1";
        String itemDesc = "test2";
        Bundle paymentInfo = SDKHelper.getExtraData();
        PayRequest.Builder builder = new PayRequest.Builder()
                .setExchangeRate(10)
                .setUnit("钻石")
                .setItemId(id)
                .setProductNo(id);

		builder.setExtension(orderNo);

        if (UniSDK.getInstance().getType() != SDKType.TYPE_COOLPAD
                && UniSDK.getInstance().getType() != SDKType.TYPE_SAMSUNG) {
            UniSDK.getInstance().getType();
        }

        // Price, title and description are read in a single try block. If "price" is missing, not
        // a String or not an integer (for example "abc"), the exception also skips the title and
        // description lookups, so the request goes out with price 0 and the defaults "test1" and
        // "test2".
        int payPrice = 0;
        try {
            payPrice = Integer.parseInt((String) paymentInfo.get("price"));
            itemName = paymentInfo.getString("title", itemName);
            itemDesc = paymentInfo.getString("pay_description", itemDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setPrice(payPrice);
        builder.setItemName(itemName);
        builder.setItemDesc(itemDesc);

        UniSDK.getInstance().startPayWithApplyingOrderId(activity, builder.build(),
                new UIConfig.Builder()
                        .setIsLandscape(false)
                        .setAllowReverse(false)
                        .build());

        // Runs after the request is started. Later calls that read SDKHelper extra data (report,
        // login, switchOrLink) no longer see these payment fields.
        SDKHelper.setExtraData(null);
    }

	@Override
    public void showTerms(Activity activity) {
		LilithSDK.getInstance().startProtocolViewV2Ok(activity);
	}

	@Override
	public void showConversation(Activity activity, Bundle bundle) {

	}

	@Override
	public void showFaq(Activity activity, Bundle bundle) {
	}

	/**
	 * Prefers an account switch, which uses the same login config and login-type choice as
	 * login(). If switching is not valid, it falls back to quit-login. If neither is valid, it
	 * does nothing.
	 */
	@Override
    public void switchOrLink(Activity activity) {
        Bundle bundle = SDKHelper.getExtraData();
        if (UniSDK.getInstance().isSwitchAccountValid()) {
            LoginConfig.Builder loginConfigBuilder = new LoginConfig.Builder()
                    .setBackgroundImageAssetName("bg.jpg")
                    .setIsLandscape(false)
                    .setAllowReverse(true);
            SDKType sdkType = UniSDK.getInstance().getType();
            if (SDKType.TYPE_YINGYONGBAO == sdkType || SDKType.TYPE_YINGYONGBAO1 == sdkType) {
                Boolean isQQ = true;
                if (bundle == null) {
                    Log.e(TAG, "flavor: yingyongbao need to set login type!");
                } else {
                    isQQ = bundle.getString("login_type", "qq").equals("qq");
                }
                if (isQQ) {
                    loginConfigBuilder.setLoginType(LoginConfig.LoginType.TYPE_QQ);
                } else {
                    loginConfigBuilder.setLoginType(LoginConfig.LoginType.TYPE_WECHAT);
                }
            }

            UniSDK.getInstance().switchAccount(activity, loginConfigBuilder.build());
        } else if (UniSDK.getInstance().isQuitLoginValid()) {
            UniSDK.getInstance().quitLogin(activity, new UIConfig.Builder()
                    .setIsLandscape(false)
                    .setAllowReverse(true)
                    .build());
        }
    }

	@Override
	public void onApplicationTerminate() {
		super.onApplicationTerminate();

		Application application = getApplication();
		UniSDK.getInstance().onApplicationTerminate(application);
	}

	/**
	 * The base parameter is not used. UniSDK receives the Application returned by getApplication()
	 * instead.
	 */
	@Override
	public void attachBaseContext(Context base) {
		Application application = getApplication();
		UniSDK.getInstance().attachBaseContext(application);

	}

	@Override
	public void reportRevenue(String eventName, String currencyCode, String currencyValue, double payAmount, String... paymentInfo) {
		LilithSDK.getInstance().reportWithRevenue(eventName, currencyCode, currencyValue, payAmount, paymentInfo);
	}

	/**
	 * Always forwards the event to LilithSDK first. Only afterwards, and only when extra data is
	 * present, does it build a GameInfo for UniSDK. Of all event names, only role_login (enter
	 * server) and role_create are forwarded to UniSDK.
	 */
	@Override
	public void report(String eventName, String eventValue, String... views) {
		LilithSDK.getInstance().report(eventName, eventValue, views);

		Activity activity = Platform.getInstance().getActivity();

		try {
			Bundle extraData = SDKHelper.getExtraData();
			if (extraData != null) {
				String userId = extraData.getString("user_id", "0");
				String userName = extraData.getString("name", "新玩家");
				String currentLevel = extraData.getString("level", "0");
				String sex = extraData.getString("gender", "male");
				String guildName = extraData.getString("guild", "");
				String guildIdStr = extraData.getString("guild_id", "0");
				String userDiamond = extraData.getString("diamond", "0");
				String vipLevelStr = extraData.getString("vip_level", "0");
				String serverIdStr = extraData.getString("server_id", "1");
				String createTime = extraData.getString("create_time", "0");

				// Every numeric field must parse. One bad value, for example level "abc", throws
				// NumberFormatException to the outer catch, so UniSDK gets no report even though
				// LilithSDK already did. Missing keys use the defaults above, such as server_id
				// "1".
				int level = Integer.parseInt(currentLevel);
				long serverId = Long.parseLong(serverIdStr);
				long guildId = Long.parseLong(guildIdStr);
				int vipLevel = Integer.parseInt(vipLevelStr);
				int diamond = Integer.parseInt(userDiamond);
				long roleCreateTime = Long.parseLong(createTime);

				Map extendMap = new HashMap();

				SDKType sdkType = UniSDK.getInstance().getType();
				// For the TYPE_360 channel the extend map is filled with fixed profession, party
				// and two-entry friend-list values. The friend list is stored as a JSON string,
				// not as a JSONArray.
				if (sdkType == SDKType.TYPE_360) {

					extendMap.put("professionid", 1);
					extendMap.put("profession", "盗贼");
					extendMap.put("gender", "女");
					extendMap.put("power", 5);
					extendMap.put("partyroleid", 1);
					extendMap.put("partyrolename", "会长");
					JSONObject friendA = new JSONObject();
					try {
						friendA.put("roleid", 23456);
						friendA.put("intimacy", 1);
						friendA.put("nexusid", 1);
						friendA.put("nexusname", "结拜");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject friendB = new JSONObject();
					try {
						friendB.put("roleid", 34567);
						friendB.put("intimacy", 2);
						friendB.put("nexusid", 2);
						friendB.put("nexusname", "情侣");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONArray friendList = new JSONArray();
					friendList.put(friendA);
					friendList.put(friendB);

					extendMap.put("friendlist", friendList.toString());
				}

				// The server id string also serves as the server name, and the role create time is
				// reused as the level-change time.
				GameInfo gameInfo = new GameInfo.Builder()
						.setRoleId(userId)
						.setRoleName(userName)
						.setGuildId(guildId)
						.setGuild(guildName)
						.setServerId(serverId)
						.setServerName(serverIdStr)
						.setLevel(level)
						.setVipLevel(vipLevel)
						.setBalance(diamond)
						.setBalanceUnit("钻石")
						.setRoleCreateTime(roleCreateTime)
						.setRoleLevelChangeTime(roleCreateTime)
						.build();

				if (eventName.equals("role_login")) {
					UniSDK.getInstance().reportGameInfo(activity, EventType.Event_ENTER_SERVER, gameInfo, extendMap);
				} else if (eventName.equals("role_create")) {
					UniSDK.getInstance().reportGameInfo(activity, EventType.Event_ROLE_CREATE, gameInfo, extendMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reportToLilithImmediate(String eventName, String... views) {
		LilithSDK.getInstance().reportToLilithImmediate(eventName, views);
	}

	@Override
	public void reportOnCreate() {
		Activity activity = getActivity();
		LilithSDK.getInstance().reportOnCreate(activity);
	}

	/**
	 * Registers mObserver and mLilithObserver here. onDestroy removes the same two, so the two
	 * methods must stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();

		UniSDK.getInstance().addObserver(mObserver);
		UniSDK.getInstance().checkPermissions(activity);
		LilithSDK.getInstance().addSDKObserver(mLilithObserver);

		UniSDK.getInstance().onMainActivityCreate(activity, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Activity activity = getActivity();

		UniSDK.getInstance().removeObserver(mObserver);
		UniSDK.getInstance().onMainActivityDestroy(activity);
		LilithSDK.getInstance().removeSDKObserver(mLilithObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		Activity activity = Platform.getInstance().getActivity();

		UniSDK.getInstance().onMainActivityResume(activity);
		LilithSDK.getInstance().reportResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		Activity activity = Platform.getInstance().getActivity();

		UniSDK.getInstance().onMainActivityPause(activity);
		LilithSDK.getInstance().reportPause(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Activity activity = getActivity();

		UniSDK.getInstance().onMainActivityNewIntent(activity, intent);
		LilithSDK.getInstance().reportOnNewIntent(activity, intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		Activity activity = Platform.getInstance().getActivity();

		UniSDK.getInstance().onMainActivityStart(activity);
		LilithSDK.getInstance().reportStart(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
		Activity activity = Platform.getInstance().getActivity();

		UniSDK.getInstance().onMainActivityStop(activity);
		LilithSDK.getInstance().reportStop(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Activity activity = getActivity();

		UniSDK.getInstance().onMainActivityResult(activity, requestCode, resultCode, data);
		LilithSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionResult(int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		Activity activity = Platform.getInstance().getActivity();

		UniSDK.getInstance().onMainActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		Activity activity = Platform.getInstance().getActivity();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Activity activity = getActivity();

		UniSDK.getInstance().onMainActivityRestart(activity);
	}

	/**
	 * Reads the lilith_uni_debug meta-data value as a Boolean. Any exception, including a null
	 * value failing to unbox, is caught and yields false.
	 */
	@Override
	public boolean getSdkDebugSwitch() {
		try {
			return (Boolean) Utils.getMetaValue(Platform.getInstance().getApplication(), Boolean.class, "lilith_uni_debug");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isSwitchOrLinkValid() {
		return UniSDK.getInstance().isSwitchAccountValid();
	}

	@Override
	public boolean isQuitLoginValid() {
		return UniSDK.getInstance().isQuitLoginValid();
	}

	@Override
	public boolean isExitValid() {
		return UniSDK.getInstance().isExitValid();
	}

	/**
	 * Static so it can be called without an instance. It does nothing unless UniSDK reports exit
	 * as valid.
	 */
	public static void sdkExit() {
		if (UniSDK.getInstance().isExitValid()) {
			Activity activity = Platform.getInstance().getActivity();
			UniSDK.getInstance().exit(activity, new LoginConfig.Builder()
					.setBackgroundImageAssetName("bg.jpg")
					.build());
		}
	}

	/**
	 * Gathers device and notch details on a new thread and sends them to native as one JSON string
	 * tagged "getDeviceInfo".
	 */
	@Override
	public void getDeviceInfo() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = new JSONObject();
				final String packageName = Platform.mPackageName;
				final String channelName = Platform.mChannelName;
				final String regionName = Platform.mRegionDir;

				// Reads static fields of NotchScreenHandler. notchSize must hold at least two
				// entries: index 0 is the width and index 1 is the height.
				final boolean isNotchScreen = NotchScreenHandler.isNotchScreen;
				final boolean isNotchScreenShowing = NotchScreenHandler.isSystemNotchAreaShowing;
				final boolean isNotchSettingsOn_HW = NotchScreenHandler.isNotchSettingsOn_HW;
				final int notchScreenWidth = NotchScreenHandler.notchSize[0];
				final int notchScreenHeight = NotchScreenHandler.notchSize[1];
				final String notchScreenInfo =  NotchScreenHandler.notchInfoStr;
				final int bottomGestureBounds = NotchScreenHandler.androidBottomGestureBounds;
				// The chat notch setup runs only when the screen has a notch and the system notch
				// area is showing. It is called from this background thread.
				if(isNotchScreen && isNotchScreenShowing) {
					Platform.getInstance().initLilithChatNotch(notchScreenWidth, notchScreenHeight);
				}

				try {
					data.put("package_name", packageName);
					data.put("channel_name", channelName);
					data.put("region_name", regionName);

					data.put("is_notch_screen", isNotchScreen);
					data.put("is_notch_screen_showing", isNotchScreenShowing);
					data.put("isNotchSettingsOn_HW", isNotchSettingsOn_HW);
					data.put("notch_size_width", notchScreenWidth);
					data.put("notch_size_height", notchScreenHeight);
					data.put("notch_info_str", notchScreenInfo);
					data.put("androidBottomGestureBounds", bottomGestureBounds);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Kept in a separate try from the first group. If a device or UniSDK lookup
				// throws, the package, channel and notch fields put earlier are still sent, only
				// without the later device fields.
				try {
					Activity activity = Platform.getInstance().getActivity();
					long totalMemorySize = HDeviceUtils.getTotalMemorySize();
					String androidId = HDeviceUtils.getAndroidId();
					String cpuModel = HDeviceUtils.getCPUModel();
					String deviceModel = HDeviceUtils.getDeviceModel();
					String osVer = HDeviceUtils.getOSVersion();
					String channelId = UniSDK.getInstance().getChannelID(activity);
					String idfa = UniSDK.getInstance().getDeviceId();
					String aid = UniSDK.getInstance().getAdid();
					try {
						data.put("idfa", idfa);
						data.put("google_aid", aid);
						data.put("android_id", androidId);
						data.put("total_memory_size", totalMemorySize);
						data.put("cpu_model", cpuModel);
						data.put("device_model", deviceModel);
						data.put("os_version", osVer);
						data.put("channel_id", channelId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				IJavaInterface.nativeMsgCallback("getDeviceInfo", data.toString());
			}
		});
		thread.start();
	}

	@Override
	public int getDeviceScore() {
		return -1;
	}

	/**
	 * Runs the lookup on a new thread. The productIds field is set before start(), so run() sees
	 * it.
	 */
	@Override
	public void querySku(String[] productIds) {
		class QuerySkuRunable implements Runnable {
			String[] productIds;

			@Override
			public void run() {
				JSONObject obj = new JSONObject();
				SDKType sdkType = UniSDK.getInstance().getType();
				// Only the TYPE_HUAWEIABROAD channel queries details. Every other type sends "{}".
				// Each detail maps its product number to its price. An exception mid-loop keeps
				// the entries added so far, so with three details and a failure on the second,
				// only the first is sent.
				if (SDKType.TYPE_HUAWEIABROAD == sdkType) {
					List productIdList = Arrays.asList(productIds);
					Log.d(TAG, "List: " + productIdList.toString());
					List<LLHProductDetail> detailList = UniSDK.getInstance().huaweiAbroadGetDetails(productIdList);
					try {
						for (int i = 0; i < detailList.size(); i++) {
							LLHProductDetail detail = detailList.get(i);
							obj.put(detail.getProductNo(), detail.getProductPrice());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				IJavaInterface.nativeMsgCallback("querySku", obj.toString());
			}
		};
		QuerySkuRunable queryRunable = new QuerySkuRunable();
		queryRunable.productIds = productIds;

		Thread thread = new Thread(queryRunable);
		thread.start();
	}

	public static String getUserInfo() {
		JSONObject obj = new JSONObject();
		UniSDK.getInstance().getCurrentUser();
		return obj.toString();
	}

    /**
     * type must be an integer string. A missing key gives "", and Integer.parseInt("") throws
     * NumberFormatException to the caller.
     */
    @Override
    public void shareToWechat(Bundle bundle) {
        String typeStr = bundle.getString("type", "");
        int type = Integer.parseInt(typeStr);
        String filePath = bundle.getString("filePath", "");
        Activity activity = Platform.getInstance().getActivity();

        Log.d(TAG, "share type :" + type + " , filePath: " + filePath);

        LilithSDK.getInstance().wechatSharePhoto(activity, type, filePath);
    }
    @Override
    public void shareToQQ(Bundle bundle) {
        doShareToQQ(bundle);
    }


    /**
     * Copies the image to the root of external storage under its own file name before sharing that
     * copy. For example "/data/files/shot.png" splits to a last part "shot.png", giving "<external
     * storage>/shot.png". A path without "/" is used whole as the name.
     */
    private void doShareToQQ(Bundle bundle) {
        String filePath = bundle.getString("filePath", "");
        Activity activity = Platform.getInstance().getActivity();
        Log.d(TAG, "filePath: " + filePath);
        String[] fileNames = filePath.split("/");
        String targetFileName = fileNames[fileNames.length-1];
        String externalFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + targetFileName;
        Log.d(TAG, "externalFilePath: " + externalFilePath);

        try {
            File copyFrom = new File(filePath);
            File copyTo = new File(externalFilePath);
            // createNewFile returns false when the target already exists. The copy below then
            // overwrites it through FileOutputStream.
            boolean ret = copyTo.createNewFile();
            copyFileUsingFileChannels(copyFrom, copyTo);

            // The share result is only logged. Any exception from the copy or the share is caught
            // below and printed.
            LilithSDK.getInstance().qqSharePhoto(activity, externalFilePath, null, 0, new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean b, int i, Bundle bundle) {
                    Log.d(TAG, "shareToQQ result: " + b);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Both width and height must be integer strings. A missing key yields "", and parsing it
	 * throws NumberFormatException out of this method.
	 */
	@Override
	public void genShareQRCode(Bundle bundle) {
		String widthStr = bundle.getString("width", "");
		String heightStr = bundle.getString("height", "");

		int width = Integer.parseInt(widthStr);
		int height = Integer.parseInt(heightStr);
		Log.d(TAG, "genQRCode: " + width + ", " + height);

		LilithSDK.getInstance().generateQRCode(width, height);
	}


    /**
     * Copies the whole source in one transferFrom call, starting at position 0 and covering the
     * source channel's size. The finally block closes both channels.
     */
    private static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = null;
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }

    /**
     * Scans the running processes for this pid and returns the last matching name, or "" if none
     * matches.
     */
    private String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public void queryAccountValidity() {
        boolean isSwitchValid = UniSDK.getInstance().isSwitchAccountValid();
        boolean isQuitValid = UniSDK.getInstance().isQuitLoginValid();
        boolean isUserCenterValid = UniSDK.getInstance().isEnterUserCenterValid();
    }

    /**
     * Sends an app-wide broadcast whose action is the package name plus ".lilith.error.log",
     * carrying type 1009 and the error text as extras. Only receivers registered for that exact
     * action get it.
     */
    @Override
    public void reportMsgToAliCloud(String errInfo) {
        Context applicationContext = getActivity().getApplicationContext();
        String sdkLogErrorAction = applicationContext.getPackageName() + ".lilith.error.log";
        Intent intent = new Intent(sdkLogErrorAction);
        int logErrorType = 1009;
        intent.putExtra("type", logErrorType);
        intent.putExtra("log_error_info", errInfo);

        applicationContext.sendBroadcast(intent);
    }
}
