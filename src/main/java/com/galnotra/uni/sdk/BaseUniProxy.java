/*
 * Base class that channel adapters extend to share startup, permission, login, payment and
 * backend-request logic. onApplicationCreate must run first: it stores the Application, starts the
 * HTTP engine and reads the debug flag and the app, game and captcha ids that every request
 * builder and host choice uses. setActivity supplies the Activity that the dialogs, the captcha
 * and the permission re-requests need. Requests go through postLilithRequest to HttpsEngine, and
 * LilithRequestListener turns each JSON reply into onSuccess or onFail. Results reach observers as
 * Object arrays whose first item is a NotifyConstants type. The last login arguments are kept in
 * fields so that a captcha step can resend the same login.
 */
package com.galnotra.uni.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.galnotra.sdk.base.push.network.ItemHolder;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.logger.Info;
import com.galnotra.sdk.logger.LogManager;
import com.galnotra.uni.sdk.Constants.ErrorConstants;
import com.galnotra.uni.sdk.Constants.HttpConstants;
import com.galnotra.uni.sdk.Constants.MetaConstants;
import com.galnotra.uni.sdk.Constants.NotifyConstants;
import com.galnotra.uni.sdk.common.ImageFileHelpler;
import com.galnotra.uni.sdk.common.widget.CommonDialog;
import com.galnotra.uni.sdk.model.GameInfo;
import com.galnotra.uni.sdk.model.LLHProductDetail;
import com.galnotra.uni.sdk.model.LoginConfig;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.ShareTarget;
import com.galnotra.uni.sdk.model.UIConfig;
import com.galnotra.uni.sdk.model.User;
import com.galnotra.uni.sdk.network.HttpsEngine;
import com.galnotra.uni.sdk.observer.BaseObservable;
import com.galnotra.uni.sdk.observer.UniSDKObserver;
import com.lilithclient.base.archs.LLCResult;
import com.parkclient.captchacenter.CaptchaCenter;
import com.parkclient.captchacenter.CaptchaListener;
import com.parkclient.tencentcaptcha.TencentCaptchaResult;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象工程类
 * 扩展渠道时需要继承此类
 */
public abstract class BaseUniProxy implements IUni {

    private static final String TAG = "BaseUniProxy";

    /* 权限请求码 */
    private static final int REQUEST_PERMISSION = 23333;

    /* 权限设置页返回 */
    private static final int REQUEST_SETTING_ACTIVITY = 23334;

    /**
     * Every outcome is pushed here as an Object array. Pay failures carry success flag, code and
     * message. Permission results carry only a boolean. Maintenance carries just its type.
     */
    protected final BaseObservable<UniSDKObserver> mObservable = new BaseObservable<>();
    /**
     * Started in onApplicationCreate and stopped in onApplicationTerminate; every
     * postLilithRequest call goes through it asynchronously.
     */
    protected final HttpsEngine mEngine = new HttpsEngine();

    /**
     * Held weakly so the proxy does not keep the Application or Activity alive; both getters
     * return null once a reference is cleared or collected, so callers must cope with null.
     */
    private Reference<Application> mAppRef;
    private Reference<Activity> mActRef;

    //用于接收异常日志广播并上报
    private LogReceiver mLogReceiver;

    /**
     * Counts permission requests issued from the result handler and its dialog. While it is 0, a
     * denied result triggers one direct system re-request; after that, each denial first shows the
     * explanatory dialog from needRequestPer.
     */
    private int mPerRequest = 0;
          /**
         * 是否使用测试环境
         */
        public boolean mIsDebug = true;
        /**
         * game id
         */
        protected int mGameId;
        /**
         * 人机验证id
         */
        protected int mCaptchaId;
        /**
         * app id
         */
        protected int mAppId;

         /**
         * 用于临时保存配置信息（因为login之前没有activity信息无法进行UI适配）
         */
        protected UIConfig mPendingUIConfig;


    /**
     * 保存的当前用户信息
     */
    protected User mCurrentUser;
    /**
     * 记录的上一个用户信息
     */
    protected User mLastUser;


    /**
     * SDK入口获取Activity
     */
    void setActivity(Activity act) {

        // A null activity clears the current reference instead of replacing it, so getActivity
        // returns null until another activity is set.
        if (null == act) {
            if (null != mActRef) {
                mActRef.clear();
            }
        } else {
            mActRef = new WeakReference<>(act);
        }
    }

    /**
     * Returns null before onApplicationCreate has run and after onApplicationTerminate has cleared
     * the reference.
     */
    protected final Application getApplication() {

        return null == mAppRef ? null : mAppRef.get();
    }

    protected final Activity getActivity() {

        return null == mActRef ? null : mActRef.get();
    }

	public final void onMainActivityResultInBase(Activity activity,
			int requestCode, int resultCode, Intent data) {

		// Only the settings-page code is handled. Coming back from the app details screen reruns
		// the permission check with needFilter false, so the channel filter cannot skip it.
		switch (requestCode) {
		case REQUEST_SETTING_ACTIVITY:
			checkPermissions(activity, false);
			break;
		}
	}

    /**
     * Reads the channel id from a properties file in the app's assets. A null context, a missing
     * file, a read error or a missing key all give null.
     */
    @Override
    public String getChannelID(Context cxt) {

        if (null == cxt) {
            return null;
        }

        String strChannelID = null;
        InputStream is = null;

        try {
            is = cxt.getAssets().open("lilith_uni_channel.properties");
            Properties properties = new Properties();
            properties.load(is);
            strChannelID = properties.getProperty("lilith.uni.channel", null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the stream is released even when loading fails; a
            // close error is only printed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strChannelID;
    }


    @Override
    public String getThirdPartyVersion(Context cxt) {

        return Utils.getStringMetaValue(cxt, "lilith_third_version");
    }

    /**
     * Application create方法中调用，进行网络请求的默认初始化
     *
     * @param app Application对象
     */
    @Override
    public void onApplicationCreate(Application app) {

        // Request builders and getDeviceId read the Application through getApplication, so they
        // depend on this call having run.
        mAppRef = new WeakReference<>(app);
        mEngine.onCreate();
        //网络测试开关
        mIsDebug = Utils.getMetaValue(app,Boolean.class, MetaConstants.KEY_LILITH_UNI_DEBUG);
        /* 获取appId */
        mAppId = Utils.getMetaValue(app, Integer.class, MetaConstants.KEY_LILITH_UNI_APP_ID);
        /* 获取gameId */
        mGameId = Utils.getMetaValue(app, Integer.class, MetaConstants.KEY_LILITH_UNI_GAME_ID);
        /* 获取腾讯验证码Id */
        mCaptchaId = Utils.getMetaValue(app, Integer.class, MetaConstants.KEY_LILITH_UNI_CAPTCHA_ID);

        // The action is prefixed with the package name, so each app listens for its own action
        // string; LogReceiver forwards matching broadcasts to LogUtils.
        mLogReceiver = new LogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(app.getPackageName() + ".lilith.error.log");
        // Not exported from API 33, so only this app's own error logs reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(mLogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the receiver is registered with the platform's default flags.
            app.registerReceiver(mLogReceiver,filter);
        }
    }




    @Override
    public void onApplicationTerminate(Application app){

        // The engine is stopped before the Application reference is cleared, so no later request
        // can resolve channel or package data from it.
        mEngine.onDestroy();
        if (null != mAppRef) {
            mAppRef.clear();
        }

        // Skipped when onApplicationCreate never ran and so no receiver exists.
        if(mLogReceiver!=null){
            app.unregisterReceiver(mLogReceiver);
        }
        LogManager.getInstance().onDestory();
    }
	

	

	/**
	 * The decision ignores grantResults. It rechecks each entry of declaredPermissions, the list
	 * stored by the latest checkPermissions call, against the activity's current state, so nothing
	 * happens when that list is null or empty.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onMainActivityRequestPermissionsResult(final Activity act,
			int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode){
			case REQUEST_PERMISSION:
				if (grantResults != null) {
					for (int i : grantResults) {
					}
				}
				break;
		}

        if (null!=declaredPermissions&&declaredPermissions.length != 0) {
            // needRequest holds dangerous permissions that are still denied. declined is the
            // subset for which the system no longer offers a rationale, which after a denial means
            // the user chose not to be asked again.
            final Set<String> needRequestPermissions = new HashSet<>();
            final Set<String> declinedPermissions = new HashSet<>();

			for (String permission : declaredPermissions) {
				if (!TextUtils.isEmpty(permission)) {
					if (Utils.isSensitivePermission(permission)
							//判断是否是危险权限且未授权
							&& (act.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED)) {
						//需要请求的权限
						needRequestPermissions.add(permission);
						if (!act.shouldShowRequestPermissionRationale(permission)) {
							//用户又点了不在提示,那么要引导用户去设置页面打开权限(需要弹出框)
							declinedPermissions.add(permission);
						}
					}
				}
			}

			//获取权限(是否)成功
            if (needRequestPermissions.isEmpty()) {
                // Nothing is left to ask for, so observers get a success result.
                mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_REQUEST_PERMISSION, true});
            } else {
				//前面没有又点了不在提示
                if (declinedPermissions.isEmpty()) {
					// Example: CAMERA granted and RECORD_AUDIO denied with a rationale still
					// allowed gives need {RECORD_AUDIO} and declined empty. On the first pass the
					// counter is 0, so the system dialog is shown again and the counter becomes 1.
					// A second denial leads to needRequestPer's explanatory dialog.
					if (mPerRequest!= 0){
						needRequestPer(needRequestPermissions);
					}else {
						//第一次在这里申请权限
						act.requestPermissions(needRequestPermissions
								.toArray(new String[0]), REQUEST_PERMISSION);
						mPerRequest++;
					}

                } else {
                    // Posted to the main looper because it builds a dialog. The dialog lists all
                    // still-needed permissions, not only the declined ones, and offers the
                    // settings page, since the system will no longer prompt for those.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {

                                    showPermissionRequestDialog(act,
                                            needRequestPermissions
                                                    .toArray(new String[0]));
                                }
                            });
                }
            }
        }
    }
	//请求权限
	private void needRequestPer(final Set<String> needRequestPermissions ){

    	// Shows an explanation before asking again. It relies on getActivity being non-null for
    	// the labels, the dialog and both buttons.
    	if (needRequestPermissions==null){
    		return;
		}

		// Each permission whose PermissionInfo and label resolve adds a new line with its label
		// and a period. Others are left out, so the message can be empty.
		String[] permission = needRequestPermissions.toArray(new String[0]);
		String msg = "";
		StringBuilder sb = new StringBuilder();
		if(permission != null){
			int len = permission.length;

			for(int i=0; i < len; ++i){
				PermissionInfo pi = Utils.getPermissionInfo(getActivity(), permission[i]);

				if(pi != null){
					String title = getActivity().getString(pi.labelRes);

					if(!TextUtils.isEmpty(title)){
						sb.append("\n" + title + ".");
					}
				}
			}
			msg = sb.toString();
		}

		AlertDialog.Builder builder = Utils.getDeviceAlertBuilder(getActivity());
		AlertDialog dialog = builder.setMessage(getActivity().getString(R.string.lilith_uni_sdk_permission_message, msg)).setPositiveButton(R.string.lilith_uni_sdk_permission_back, new DialogInterface.OnClickListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.M)
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
					// The result comes back to onMainActivityRequestPermissionsResult with
					// REQUEST_PERMISSION, which repeats the evaluation, so the loop continues
					// until everything is granted or the user leaves.
					getActivity().requestPermissions(needRequestPermissions
							.toArray(new String[0]), REQUEST_PERMISSION);
					mPerRequest++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton(R.string.lilith_uni_sdk_permission_exit_game, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					getActivity().finish();
					// Choosing exit ends the whole process, not just the activity.
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).create();
		// Touches outside the dialog do not dismiss it, so the user has to choose one of the two
		// buttons or use back.
		dialog.setCanceledOnTouchOutside(false);

		try {
			// The dialog is shown only while the activity is not finishing; exceptions from
			// showing are printed and swallowed.
			if (!getActivity().isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


    @Override
    public void addObserver(UniSDKObserver obs) {

        mObservable.addObserver(obs);
    }

    @Override
    public void removeObserver(UniSDKObserver obs) {

        mObservable.deleteObserver(obs);
    }


    /**
     * Two-step payment. The backend is first asked for an order id (its "serial"), then a
     * PayRequest carrying that id goes to the subclass's startPay. A logged-in user is required
     * because the order-id request sends the current user's id.
     */
    @Override
    public void startPayWithApplyingOrderId(final Activity act,
                                            final PayRequest request, final UIConfig config) {

        // Missing input fails at once with ERR_UNKNOWN and a null message, before any network
        // call.
        if ((null == act) || (null == mCurrentUser) || (null == request)) {
            mObservable
                    .notifyObservers(new Object[]{NotifyConstants.TYPE_PAY, false,
                            ErrorConstants.ERR_UNKNOWN, null});
            return;
        }

        // The order id is set on a builder obtained from copyToBuilder and a new PayRequest is
        // built from it; the caller's request object is not given the id.
        final PayRequest.Builder copyedBuilder = request.copyToBuilder();

        LilithRequestListener listener = new LilithRequestListener() {

            @Override
            protected void onSuccess(JSONObject data, Bundle extra) {

                // A successful reply without "serial" is still treated as a failed payment.
                if ((null == data) || !data.has("serial")) {
                    Log.e(TAG,
                            "order id request data response = "
                                    + (null == data ? "null" : data.toString()));
                    mObservable.notifyObservers(new Object[]{
                            NotifyConstants.TYPE_PAY, false, ErrorConstants.ERR_UNKNOWN, null});
                    return;
                }

                copyedBuilder.setOrderId(data.optString("serial"));

                // startPay is handed to the main looper, so subclasses receive it on the UI thread
                // whatever thread delivered the response.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        PayRequest targetRequest = copyedBuilder.build();
                        Log.i(TAG, "ready to pay, order id = "
                                + targetRequest.getOrderId());
                        startPay(act, targetRequest, config);
                    }
                });
            }

            @Override
            protected void onFail(int errCode, String errMsg, Bundle extra) {

                // Backend error codes and messages pass through as they are. Transport failures
                // arrive here as ERR_NETWORK through LilithRequestListener.
                mObservable.notifyObservers(new Object[]{
                        NotifyConstants.TYPE_PAY, false, errCode, errMsg});
            }
        };

        // Only price and extension are sent; no extra info is attached to the order-id request.
        postLilithOrderIdRequest(request.getPrice(),
                request.getExtension(), null, listener);
    }



    /**
     * Shared between checkPermissions, which fills it on API 23 and later, and the result handler,
     * which reads it.
     */
    private String[] declaredPermissions;//清单文件中实际申请的需要检测的权限
	@Override
	public void checkPermissions(Activity activity, boolean needFilter) {
		// When the channel may filter the check, the method returns without notifying observers at
		// all.
		if (needFilter
				&& UniSDK.getInstance().curChannelCanFifterCP()) {
			return;
		}
		// Below API 23, or without an activity, permissions count as granted and observers get
		// true.
		if (Build.VERSION.SDK_INT >= 23 && activity != null) {
			declaredPermissions = Utils.getManifestDeclaredPermissions(activity);
			if (null == declaredPermissions || declaredPermissions.length == 0) {
				mObservable.notifyObservers(new Object[] { NotifyConstants.TYPE_REQUEST_PERMISSION, true });
				return;
			}
			Set<String> needRequestPermissions = new HashSet<>();
			Set<String> declinedPermissions = new HashSet<>();
			// Unlike the result handler, this first pass ignores rationale state and goes straight
			// to the system dialog for every dangerous permission that is denied.
			for (String permission : declaredPermissions) {
				if (!TextUtils.isEmpty(permission)) {
					// 判断是否是危险权限
					if (Utils.isSensitivePermission(permission)) {
						// 检查当前申请的权限是否已经获得
						if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
							needRequestPermissions.add(permission);
						}
					}
				}
			}
			if (needRequestPermissions.isEmpty()) {
				mObservable.notifyObservers(new Object[] { NotifyConstants.TYPE_REQUEST_PERMISSION, true });
			} else {
				// The outcome arrives in onMainActivityRequestPermissionsResult with
				// REQUEST_PERMISSION.
				activity.requestPermissions(needRequestPermissions
						.toArray(new String[0]), REQUEST_PERMISSION);
			}
		} else {
			mObservable.notifyObservers(new Object[] { NotifyConstants.TYPE_REQUEST_PERMISSION, true });
		}
	}

    /**
     * Returns true only when the dialog was actually shown. A null or finishing activity, or a
     * failure while showing, returns false.
     */
    private boolean showPermissionRequestDialog(final Activity activity, String[] requestPermissions) {

        if (null == activity) {
            return false;
        }

        String message = "";

        StringBuilder s = new StringBuilder();
        if (requestPermissions != null) {
            // Labels are joined with a full-width comma. The separator is appended after every
            // label except the one at the array's last index, whatever the later entries resolve
            // to.
            for (int i = 0; i < requestPermissions.length; ++i) {
                PermissionInfo pi = Utils.getPermissionInfo(activity, requestPermissions[i]);

                if (pi != null) {
                    String title = activity.getString(pi.labelRes);
                    if (!TextUtils.isEmpty(title)) {
                        s.append(title);

                        if (i < requestPermissions.length - 1) {
                            s.append("，");
                        }

                    }
                }
            }

            message = s.toString();
        }

        AlertDialog.Builder builder = Utils.getDeviceAlertBuilder(activity);
        AlertDialog dialog = builder.setCancelable(true).setMessage(activity.getString(R.string.lilith_uni_sdk_permission_request,
                Utils.getAppName(activity), message)).setPositiveButton(R.string.lilith_uni_sdk_permission_request_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The settings page is opened for a result with REQUEST_SETTING_ACTIVITY, so
                // returning from it reruns the check through onMainActivityResultInBase. With no
                // usable activity, nothing happens and the dialog stays open.
                final Activity act = getActivity();

                if ((null != act) && !act.isFinishing()) {

                    Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    settingIntent.setData(uri);

                    act.startActivityForResult(settingIntent, REQUEST_SETTING_ACTIVITY);

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setNegativeButton(R.string.lilith_uni_sdk_permission_request_negative_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final Activity act = getActivity();

                // cancel() fires the cancel listener below, which reports the failure. The direct
                // notify further down runs only when no usable activity exists or cancel throws.
                if ((null != act) && !act.isFinishing()) {
                    try {
                        dialog.cancel();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

				mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_REQUEST_PERMISSION, false});
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Because the dialog is cancelable, back and the negative button both end up here
                // and report permission as not granted.
                mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_REQUEST_PERMISSION, false});
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);

        try {
            if (!activity.isFinishing()) {
                dialog.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
	public void shareImageToThird(Activity activity, String imagePath) {
		ImageFileHelpler.shareImage(activity, imagePath);
	}

    @Override
    public void preSetUIConfig(UIConfig config) {

        mPendingUIConfig = config;
    }

    @Override
    public User getCurrentUser() {

        // Hands out User.copy() results rather than the stored objects; null before any login.
        return null == mCurrentUser ? null : mCurrentUser.copy();
    }

    @Override
    public User getLastUser() {

        return null == mLastUser ? null : mLastUser.copy();
    }

    @Override
    public List<LLHProductDetail> huaweiAbroadGetDetails(List<String> arrStringProducts) {
        // Only that SDK type reaches getDetails. The base getDetails returns null, so a result
        // comes only from a subclass override.
        if (UniSDK.getInstance().getType()== SDKType.TYPE_HUAWEIABROAD){
            return getDetails(arrStringProducts);
        }
        return null;
    }



    /**
     * The path is FILE_PAY_CALLBACK, then "/" and the type name when one exists, then "/" and
     * mAppId. With type name "x" and app id 5, for example, the path is FILE_PAY_CALLBACK/x/5.
     */
    protected String getNotifyUrl(String protocoalScheme) {

        StringBuilder path = new StringBuilder(HttpConstants.FILE_PAY_CALLBACK);
        final SDKType type = getType();

        if ((null != type) && !TextUtils.isEmpty(type.getName())) {
            path.append('/').append(type.getName());
        }


        // Plain HTTP uses the dedicated callback ports; any other scheme uses the general debug or
        // release port. Unlike getFinalHost, the host here depends only on the debug flag.
        path.append('/').append(mAppId);

        /* 根据协议和环境选择端口 */
        int destPort = mIsDebug
                ? (HttpConstants.PROTOCOL_HTTP.equals(protocoalScheme) ? HttpConstants.PORT_DEBUG_CALLBACK_HTTP : HttpConstants.PORT_DEBUG)
                : (HttpConstants.PROTOCOL_HTTP.equals(protocoalScheme) ? HttpConstants.PORT_RELEASE_CALLBACK_HTTP : HttpConstants.PORT_RELEASE);

        try {
            URL url = new URL(protocoalScheme, mIsDebug ? "apptest.studio.example" : "uni-cn.studio.example", destPort, path.toString());
            return url.toString();
        } catch (MalformedURLException e) {
            // An unknown scheme makes the URL constructor throw, and the method then returns null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 横竖屏配置
     *
     * @return first为是否横屏, second为是否允许翻转
     */
    protected Pair<Boolean, Boolean> checkOrientation(UIConfig config) {

        // Defaults are landscape with reverse allowed. The hasSet flags tell an unset field apart
        // from an explicit false, and a null config keeps both defaults.
        boolean isLandscape = true;
        boolean allowReverse = true;

        if (null != config) {
            if (config.hasSetIsLandscape) {
                isLandscape = config.isLandscape;
            }
            if (config.hasSetAllowReverse) {
                allowReverse = config.allowReverse;
            }
        }

        return new Pair<>(isLandscape, allowReverse);
    }

    /**
     * 将横竖屏配置转换为ActivityInfo中的屏幕方向
     */
    protected int checkOrientationToActivityInfo(UIConfig config) {

        boolean isLandscape = true;
        boolean allowReverse = true;

        if (null != config) {
            if (config.hasSetIsLandscape) {
                isLandscape = config.isLandscape;
            }
            if (config.hasSetAllowReverse) {
                allowReverse = config.allowReverse;
            }
        }

        // Example: isLandscape true with allowReverse false gives the fixed landscape orientation.
        // Portrait with reverse allowed gives the sensor-driven portrait orientation.
        if (isLandscape) {
            return allowReverse ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return allowReverse ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * 生成lilith登录请求
     *
     * @param userId    lilith平台的引用
     * @param userToken lilith平台的token
     * @param extra     附加字段键值对
     * @param listener  请求监听
     */
    protected void postLilithAuthRequest(String userId, String userToken, Bundle extra,
                                               LilithRequestListener listener) {
        // Passing null as others means no extra parameters, such as captcha fields, are sent.
        postLilithAuthRequest(userId, userToken, null, extra, listener);
    }

    /**
     * These hold the arguments of the latest auth request so that captchaForLogin can resend the
     * identical login after the user passes the captcha.
     */
    private Bundle loginExtra;
    private String loginId;
    private String loginToken;
    /**
     * When a caller passes non-empty others, this field points at the caller's map, and captcha
     * results are later put into that same map.
     */
    private Map<String, String> loginOthers = new HashMap<>();

    private LilithRequestListener loginListener;

    protected void postLilithAuthRequest(String userId, String plat_token, Map<String, String> others, Bundle extra,
                                               LilithRequestListener listener) {
        // Saved before the request is built, so a captcha retry reuses exactly these values and
        // the same caller listener.
        this.loginId = userId;
        this.loginToken = plat_token;
        this.loginExtra = extra;
        this.loginListener = listener;

        Map<String, String> arrStringPair = new HashMap<>();
        // The extra entries go in first, so any standard key below with the same name overwrites
        // them.
        if(others!=null&&!others.isEmpty()){
            this.loginOthers = others;
            arrStringPair.putAll(others);
        }
        arrStringPair.put("channel_id", getChannelID(getApplication()));
        arrStringPair.put("plat", (null == getType()) ? null : getType().getName());
        arrStringPair.put("app_id", String.valueOf(mAppId));
        arrStringPair.put("game_id", String.valueOf(mGameId));
        arrStringPair.put("package_name", Utils.getPackageName(getApplication()));
        arrStringPair.put("version_code", String.valueOf(Utils.getVersionCode(getApplication())));
        arrStringPair.put("plat_uin", userId);
        arrStringPair.put("android_id", Utils.getAndroidId(getApplication()));
        arrStringPair.put("plat_token", plat_token);
        arrStringPair.put("os_type", "android");
        arrStringPair.put("app_version", Utils.getVersionName(getApplication()));
        arrStringPair.put("device_model", Utils.getDeviceModel());
        arrStringPair.put("sdk_version", Info.getVersionName(getApplication()));
        arrStringPair.put("ip_type", Info.getMacAddress(getApplication()));
        arrStringPair.put("device_abi", Info.getCPUModel());
        arrStringPair.put("os_version", Utils.getOSVersion());
        // A null APK comment is sent as an empty string.
        arrStringPair.put("apk_comment", Utils.getApkComment(getApplication()) == null ? "" : Utils.getApkComment(getApplication()));
        arrStringPair.put("google_aid", Info.getGoogleAdId(getApplication()));
        final LilithRequestListener userListener = listener;
        // Wraps the caller's listener. On success it records the user before forwarding; on
        // failure it handles maintenance and captcha itself before anything reaches the caller.
        LilithRequestListener reqListener = new LilithRequestListener() {

            @Override
            protected void onSuccess(JSONObject data, Bundle extra) {
                Log.e(TAG,"onSuccess-->");
                String userName = null;
                String avatarUrl = null;
                String ip = null;


                // A success without a body is reported to the caller as ERR_UNKNOWN.
                if(data==null){
                    if(userListener!=null){
                        userListener.onFail(ErrorConstants.ERR_UNKNOWN,(String)null,extra);
                    }
                    return;
                }

                //登录维护状态
                if(checkMaintStatus(data)){
                    // During maintenance the dialog takes the place of a result: the caller's
                    // listener is not called.
                    return;
                }

                // Server values are preferred. The extra bundle fills name and avatar only when
                // the server left them empty; server name "" and extra name "A" give "A".
                if (data.has("name")) {
                    userName = data.optString("name");
                }
                if (data.has("avatar")) {
                    avatarUrl = data.optString("avatar");
                }
                if (data.has("ip")) {
                    ip = data.optString("ip");
                }

                if (null != extra) {
                    if (TextUtils.isEmpty(userName) && extra.containsKey("name")) {
                        userName = extra.getString("name");
                    }
                    if (TextUtils.isEmpty(avatarUrl) && extra.containsKey("avatar")) {
                        avatarUrl = extra.getString("avatar");
                    }
                }

                // Id and token come from the server's reply, not from the arguments passed in.
                User user = new User.Builder().setId(data.optString("plat_uin")).setToken(data.optString("plat_token")).setUserName(userName).setAvatarUrl(avatarUrl).setIp(ip)
                        .build();

                // The previous current user becomes the last user.
                setCurrentUser(user);

                if (userListener != null) {
                    userListener.onSuccess(data, extra);
                }
            }

            @Override
            protected void onFail(int errCode, String errMsg, Bundle extra) {
                Log.e(TAG,"onFail-->"+errCode);


                // For a backend error the parsed body is available and may carry maintenance data.
                // For a transport failure it is null, and checkMaintStatus returns false.
                if(checkMaintStatus(this.getResponseData())){
                    return;
                }


                // Captcha codes do not reach the caller now. The saved listener gets the outcome
                // of the retried login, or a failure from the captcha step.
                if (errCode == ErrorConstants.ERR_SERVER_USER_NEED_CAPTCHA || errCode == ErrorConstants.ERR_SERVER_USER_CAPTCHA_FAIL)  {
                	captchaForLogin();
                    return;
                } else if(errCode == 1011){
                    if (userListener != null) {
                        userListener.onFail(-32, (String) null, extra);
                        return;
                    }
				}
                if (userListener != null) {
                    userListener.onFail(errCode, errMsg, extra);
                }
            }
        };


        postLilithRequest(HttpConstants.FILE_AUTH, arrStringPair,
                extra, reqListener);
    }

    /**
     * 维护后续处理
     * @param data
     */
    private boolean checkMaintStatus(JSONObject data){

        // Without an activity no dialog can be built, so maintenance is not detected and observers
        // are not told.
        final Activity activity = this.getActivity();
        if(activity==null||data==null){
            return false;
        }
        String maintMsg = null;
        String maintUrl = null;
        String maintBtn = null;

        boolean isMaint = false;
        if(data.has("maint")){
            JSONObject maintData = data.optJSONObject("maint");
            if(maintData!=null){
                // Only an is_maint value of 0 counts as maintenance here; a missing field reads as
                // -1.
                isMaint = maintData.optInt("is_maint",-1) == 0;
                maintUrl = maintData.optString("url");
                maintMsg = maintData.optString("msg");
                maintBtn = maintData.optString("button");
            }
        }

        if(isMaint){
            // Observers are told before the dialog is posted to the main thread.
            mObservable.notifyObservers(new Object[]{NotifyConstants.TYPE_ON_MAINT});
            final String finalMainMsg = maintMsg;
            final String finalMainUrl = maintUrl;
            final String finalMainBtn = maintBtn;

            // The dialog cannot be cancelled and has no quit or right button. The left button
            // appears only when both the URL and its label are non-empty, and it opens the URL
            // with ACTION_VIEW.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    final CommonDialog dialog = new CommonDialog(activity);
                    dialog.setCancelable(false);
                    dialog.setQuitButtonVisibility(View.GONE);
                    dialog.setDialogTitle(R.string.lilith_uni_sdk_maint_title);
                    dialog.setContent(finalMainMsg);
                    if(!TextUtils.isEmpty(finalMainUrl)&&!TextUtils.isEmpty(finalMainBtn)){
                        final Uri maintUri = Uri.parse(finalMainUrl);
                        dialog.setLeftButtonVisibility(View.VISIBLE);
                        dialog.setLeftButton(finalMainBtn, new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonDialog dlg, int which) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(maintUri);
                                activity.startActivity(intent);
                            }
                        });
                    }else {
                        dialog.setLeftButtonVisibility(View.GONE);
                    }
                    dialog.setRightButtonVisibility(View.GONE);
                    dialog.show();
                }
            });

            return true;
        }
        return false;
    }

    /**
     * 拉起人机界面
     */
    private void captchaForLogin() {

        //先拉起人机界面
        Activity act = getActivity();
        // Requires an activity to have been set; the whole captcha flow runs on that activity's UI
        // thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> arrStringPair = new HashMap<>();
                // A captcha id of 0 from meta-data means none is configured. A toast is shown and
                // the login fails with -1.
                if(mCaptchaId==0){
                    Toast.makeText(getActivity(), R.string.lilith_uni_sdk_captcha_init_error, Toast.LENGTH_LONG).show();
                    Log.e(TAG,"captchaForLogin===11=="+mCaptchaId);
                    if (loginListener != null) loginListener.onFail(ErrorConstants.ERR_UNKNOWN, (String) null, loginExtra);
                    return;
                }

                // The configured captcha id is passed under the app-id key the captcha library
                // reads.
                arrStringPair.put("tencent_app_id",String.valueOf(mCaptchaId));
                new CaptchaCenter(arrStringPair).captcha(getActivity(), 0, new CaptchaListener() {
                    @Override
                    public void onCallback(LLCResult res) {
                        if(res!=null&&res.getErr()==0){
                            try {
                                TencentCaptchaResult captchaResult = (TencentCaptchaResult) res.getData();
                                loginOthers.put("captcha_ticket", captchaResult.ticket);
                                loginOthers.put("captcha_randstr", captchaResult.randstr);
                                // A passed captcha adds its ticket and random string to the saved
                                // parameters and resends the login, which can come back here if
                                // the server asks for a captcha again.
                                postLilithAuthRequest(loginId, loginToken, loginOthers,loginExtra,loginListener);
                            }catch (Exception e){
                                // A closed or failed captcha, or a cast error, ends the login
                                // with -1.
                                if (loginListener != null) loginListener.onFail(ErrorConstants.ERR_UNKNOWN, (String) null, loginExtra);
                                Log.e(TAG,"captchaForLogin==="+e.getMessage());
                            }
                        }else{
                            // A null result or a non-zero error code fails the saved login with
                            // ERR_UNKNOWN.
                            if (loginListener != null) loginListener.onFail(ErrorConstants.ERR_UNKNOWN, (String) null, loginExtra);
                        }
                    }
                });
            }
        });
    }

    /**
     * 支付请求
     *
     * @param payInfo   订单信息
     * @param extension 扩展信息
     * @param listener  请求监听
     */
    protected void postLilithOrderRequest(JSONObject payInfo, String extension,
                                                LilithRequestListener listener) {

        // A null extension is sent as an empty string so the "ext" key is always present.
        extension = extension == null ? "" : extension;

        Map<String, String> arrStringPair = new HashMap<>();
        arrStringPair.put("channel_id", getChannelID(getApplication()));
        arrStringPair.put("plat", (null == getType()) ? null : getType().getName());
        arrStringPair.put("app_id", String.valueOf(mAppId));
        arrStringPair.put("game_id", String.valueOf(mGameId));
        arrStringPair.put("package_name", Utils.getPackageName(getApplication()));
        arrStringPair.put("version_code", String.valueOf(Utils.getVersionCode(getApplication())));
        // The device id is taken from ItemHolder's Application, not from this proxy's reference.
        arrStringPair
                .put("device_id", Utils.getAndroidId(ItemHolder.getInstance().getApplication()));
        arrStringPair.put("ext", extension);
        if (null != payInfo) {
            // Pay info is sent as Base64 of its JSON text and omitted entirely when null.
            arrStringPair.put("data", Utils.base64Encode(payInfo.toString()));
        }

        postLilithRequest(HttpConstants.FILE_PAY_APPLY, arrStringPair, null, listener);
    }

    /**
     * 上报支付数据
     */
    protected void postLilithReportChargeRequest(String in_app_data, String in_app_data_sig,String lilith_order_id, LilithRequestListener listener) {

        // Sends the common identity fields plus the purchase data, its signature and the backend
        // order id under "request_id".
        Map<String, String> arrStringPair = new HashMap<>();
        arrStringPair.put("channel_id", getChannelID(getApplication()));
        arrStringPair.put("plat", (null == getType()) ? null : getType().getName());
        arrStringPair.put("app_id", String.valueOf(mAppId));
        arrStringPair.put("game_id", String.valueOf(mGameId));
        arrStringPair.put("package_name", Utils.getPackageName(getApplication()));
        arrStringPair.put("version_code", String.valueOf(Utils.getVersionCode(getApplication())));
        arrStringPair
                .put("device_id", Utils.getAndroidId(ItemHolder.getInstance().getApplication()));

        arrStringPair.put("in_app_purchase_data", in_app_data);
        arrStringPair.put("in_app_data_signature", in_app_data_sig);
        arrStringPair.put("request_id", lilith_order_id);


        postLilithRequest(HttpConstants.FILE_PAY_REPORT_CHARGE, arrStringPair, null, listener);

    }

    /**
     * 查询oppo海外版本的开关
     */
    protected void postLilithCheckCharge(Map<String, String> maps, LilithRequestListener listener) {

        Map<String, String> arrStringPair = new HashMap<>();
        arrStringPair.put("channel_id", getChannelID(getApplication()));
        arrStringPair.put("plat", (null == getType()) ? null : getType().getName());
        arrStringPair.put("app_id", String.valueOf(mAppId));
        arrStringPair.put("game_id", String.valueOf(mGameId));
        arrStringPair.put("package_name", Utils.getPackageName(getApplication()));
        arrStringPair.put("version_code", String.valueOf(Utils.getVersionCode(getApplication())));
        arrStringPair
                .put("device_id", Utils.getAndroidId(ItemHolder.getInstance().getApplication()));
        // Caller entries are added last, so they override the common fields; a null map makes
        // HashMap.putAll throw.
        arrStringPair.putAll(maps);

        postLilithRequest(HttpConstants.FILE_CHECK_CHARGE_SWITCH, arrStringPair, null, listener);

    }

    /**
     * lilith申请order_id
     *
     * @param price     订单价格
     * @param extension 透传字段
     * @param extraInfo 附加信息
     * @param listener  请求监听
     */
    protected void postLilithOrderIdRequest(int price, String extension, JSONObject extraInfo,
                                                  LilithRequestListener listener) {

        extension = extension == null ? "" : extension;

        Map<String, String> arrStringPair = new HashMap<>();
        arrStringPair.put("channel_id", getChannelID(getApplication()));
        arrStringPair.put("plat", (null == getType()) ? null : getType().getName());
        arrStringPair.put("app_id", String.valueOf(mAppId));
        arrStringPair.put("game_id", String.valueOf(mGameId));
        arrStringPair.put("package_name", Utils.getPackageName(getApplication()));
        arrStringPair.put("version_code", String.valueOf(Utils.getVersionCode(getApplication())));
        arrStringPair
                .put("device_id", Utils.getAndroidId(ItemHolder.getInstance().getApplication()));


        // The price is sent as a plain integer string, in whatever unit the caller uses.
        arrStringPair.put("order_money", String.valueOf(price));
        arrStringPair.put("ext", extension);
        // Needs mCurrentUser to be non-null; startPayWithApplyingOrderId checks this before
        // calling.
        arrStringPair.put("plat_uid", mCurrentUser.getId());

        if (null != extraInfo) {
            arrStringPair.put("data", Utils.base64Encode(extraInfo.toString()));
        }

        postLilithRequest(HttpConstants.FILE_PAY_ORDER_ID, arrStringPair, null,
                listener);
    }

    /**
     * 无超时设置参数的默认调用
     */
    protected void postLilithRequest(String destUrl, Map<String, String> arrStringPair,
                                           Bundle extra, LilithRequestListener listener) {

        // Every backend call uses HTTPS to getFinalHost on getPort; extra is handed to the engine
        // together with the listener.
        mEngine.postHttpRequestAsync(HttpConstants.PROTOCOL_HTTPS, getFinalHost(), getPort(), destUrl, arrStringPair, extra, listener);
    }

    protected void postLilithRequest(String destUrl, Map<String, String> arrStringPair, Bundle extra, int timeout, LilithRequestListener listener) {

        mEngine.postHttpRequestAsync(HttpConstants.PROTOCOL_HTTPS, getFinalHost(), getPort(), destUrl, arrStringPair, extra, timeout, listener);

    }

    /**
     * The base returns null; a channel that can list products overrides this.
     */
    protected List<LLHProductDetail> getDetails(List<String> arrStringProducts){
        return null;
    }

    /**
     * Each login shifts the current user into mLastUser, so the last user is always the one set
     * just before.
     */
    protected void setCurrentUser(User user) {
        mLastUser = mCurrentUser;
        mCurrentUser = user;
    }

    @Override
    public String getDeviceId() {

        return Utils.getAndroidId(getApplication());
    }

    @Override
    public String getAdid() {
        return Utils.getGoogleAdId(getApplication());
    }

    /**
     * 检查当前用户实名验证状态
     */
    @Override
    public void getCurUserIdentifyStatus(){}
    /**
     * 判断当前sdk是否支持设置联系方式信息
     */
    @Override
    public boolean isSetAuthenticationInfoValid(){
        return false;
    }

    /**
     * 进入联系方式查询页面
     * @param act
     */
    @Override
    public void startAuthenticationInfo(Activity act) {

    }
    /**
     * 判断当前sdk是否支持显隐悬浮窗
     */
    @Override
    public boolean isSetFloatWindowValid(){
        return false;
    }

    /**
     * 注册推送token
     */
    @Override
    public void registerPushToken(String token){

    }
    @Override
    public void attachBaseContext(Application application) {

    }

    @Override
    public boolean isHasInitNotify() {
        return false;
    }

    @Override
    public void enterUserCenter(Activity activity, final UIConfig config) {

    }

    @Override
    public boolean isEnterUserCenterValid() {

        return false;
    }

    @Override
    public void onMainActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onMainActivityRestart(Activity activity) {

    }

    /**
     * Core flows such as exit, pay and login default to supported. The optional features above
     * default to false, and their actions do nothing unless a channel overrides them.
     */
    @Override
    public boolean isExitValid() {

        return true;
    }

    @Override
    public boolean isPayValid() {

        return true;
    }

    @Override
    public boolean isLoginValid() {

        return true;
    }

    @Override
    public boolean isSwitchAccountValid() {

        return true;
    }

    @Override
    public boolean isQuitLoginValid() {

        return true;
    }



    @Override
    public void setFloatWindowPositon(Activity activity, int position) {

    }

    @Override
    public void startLogin(Activity anotherAct, LoginConfig config) {

    }


    @Override
    public void reportGameInfo(Activity activity, EventType type, GameInfo info, Map<String,Object> maps) {
        // The default report only logs, and only when info is non-null.
        if (info != null){
            Log.i(Constants.TAG,info.toString());
        }
    }

    @Override
    public void reportCustomEvent(Activity activity, String name, GameInfo gameInfo,Map<String,Object> maps) {
        if (gameInfo != null){
            // Locale.US keeps the "name: info" text the same whatever the device locale.
            Log.i(Constants.TAG,String.format(Locale.US,"%s: %s",name,gameInfo.toString()));
        }
    }


    @Override
    public boolean isSharePhotoValid(ShareTarget target) {
        return false;
    }

    @Override
    public void sharePhoto(Activity activity, String localPath, ShareTarget target) {

    }

    public final String getFinalHost() {

        // One specific app id together with that SDK type selects a different release host; in
        // debug mode the test host is always used.
        if ((mAppId == 9105753)
                && (SDKType.TYPE_HUAWEIABROAD == UniSDK.getInstance().getType())) {
            return mIsDebug ? "apptest.studio.example" : "uni.studio.example";
        } else {
            return mIsDebug ? "apptest.studio.example" : "uni-cn.studio.example";
        }
    }

    public final int getPort() {

        // Only HTTPS ports are chosen here; the HTTP callback ports are used only by getNotifyUrl.
        return mIsDebug ? HttpConstants.PORT_DEBUG : HttpConstants.PORT_RELEASE;
    }

    public final String getRetryHost() {

        // Same rule as getFinalHost, except that the ordinary release case returns an alternate
        // host.
        if ((mAppId == 9105753)
                && (SDKType.TYPE_HUAWEIABROAD == UniSDK.getInstance().getType())) {
            return mIsDebug ? "apptest.studio.example" : "uni.studio.example";
        } else {
            return mIsDebug ? "apptest.studio.example" : "uni-cn-1.studio.example";
        }
    }


    /**
     * Turns HttpsEngine's raw callbacks into JSON-level onSuccess and onFail. The raw overrides
     * are final so subclasses cannot skip the parsing, and the last parsed reply stays available
     * through getResponseData.
     */
    public static abstract class LilithRequestListener implements
            HttpsEngine.HttpRequestListener {

        private JsonResponse jsonResponse;

        protected JSONObject getResponseData() {
            if(this.jsonResponse==null){
                return null;
            }else {
                return this.jsonResponse.getData();
            }
        }

        protected LilithRequestListener() {
        }

        @Override
        public final void onSuccess(int stausCode, String responseContent,
                                    Bundle extra) {

            // An HTTP success can still be a backend failure. For example, {"error":{"code":1011}}
            // becomes onFail(1011, null), which the auth listener turns into -32.
            jsonResponse = JsonResponse.parseData(responseContent);

            if (jsonResponse.isSuccess()) {
                onSuccess(jsonResponse.getData(), extra);
            } else {
                onFail(jsonResponse.getErrCode(), jsonResponse.getErrMsg(), extra);
            }
        }

        @Override
        public final void onFail(int statusCode, Exception throwable,
                                 Bundle extra) {

            // Transport failures become ERR_NETWORK with the throwable's text. jsonResponse is
            // left untouched, so for a fresh listener getResponseData stays null.
            onFail(ErrorConstants.ERR_NETWORK, Utils.parseThrowableToString(throwable, "\n"), extra);
        }

        protected abstract void onSuccess(JSONObject jsonObject, Bundle extra);

        protected abstract void onFail(int errorCode, String errorMessage,
                                       Bundle extra);
    }

    protected static final class JsonResponse {

        private String jsonResponse;
        private JSONObject data;

        private int errCode;
        private String errMsg;

        public static final JsonResponse parseData(String jsonResponse) {

            JsonResponse response = new JsonResponse(jsonResponse);
            try {
                response.data = new JSONObject(response.jsonResponse);
                // An "error" key starts from code -1 and a null message; both are replaced only
                // when the error object holds a "code".
                if (response.data.has("error")) {
                    response.errCode = -1;
                    response.errMsg = null;

                    // If "error" is not an object, getJSONObject throws and the catch block sets
                    // -1. data stays as parsed, but isSuccess is false.
                    JSONObject error = response.data.getJSONObject("error");
                    if (error != null) {
                        if (error.has("code")) {
                            response.errCode = error.getInt("code");
                            // A coded error without a "message" keeps its code, with a null message.
                            response.errMsg = error.optString("message", null);
                        }
                    }
                } else {
                    response.errCode = 0;
                    response.errMsg = null;
                }
            } catch (JSONException e) {
                // An unparsable body gives code -1 and leaves data null.
                e.printStackTrace();
                response.errCode = -1;
                response.errMsg = null;
            }

            return response;
        }

        private JsonResponse(String json) {

            this.jsonResponse = json;
        }

        public int getErrCode() {

            return errCode;
        }

        public String getErrMsg() {

            return errMsg;
        }

        public String getJsonResponse() {

            return jsonResponse;
        }

        public JSONObject getData() {

            return data;
        }

        public boolean isSuccess() {

            // Success needs parsed data, a null message and code 0. For example,
            // {"error":{"code":0}} with no message counts as success.
            return (null != data) && (null == errMsg) && (0 == errCode);
        }
    }

    private static final class LogReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context ==null ||intent == null){
                return;
            }

            // The action is checked again here because onReceive does not filter by itself.
            if ((context.getPackageName() + ".lilith.error.log").equals(intent.getAction())) {

                String logType = intent.hasExtra("log_type") ? intent.getStringExtra("log_type") : null;
                String logInfo = intent.hasExtra("log_info") ? intent.getStringExtra("log_info") : null;
                // A broadcast is forwarded only when it carries both the log type and the log
                // text.
                if(logType!=null&&logInfo!=null){
                    LogUtils.re(logType,logInfo);
                }
            }
        }
    }

}
