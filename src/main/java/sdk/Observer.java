/*
 * Holds two SDK callback objects that turn events from the unified SDK into string messages for
 * native code through IJavaInterface and JavaInterface. These events cover login, payment, quit,
 * exit, init, permissions and identity status. mUserId is the state the callbacks share: login
 * compares against it to report a switch instead of a login, and quit clears it. A successful
 * login also starts the push SDK for that user. The second observer forwards QR code results and
 * ends the game when the user declines the protocol view.
 */
package sdk;

import android.app.Activity;
import android.util.Log;

import com.galnotra.sdk.SDKObserver;
import com.galnotra.uni.sdk.Constants;
import com.galnotra.uni.sdk.SDKType;
import com.galnotra.uni.sdk.UniSDK;
import com.galnotra.uni.sdk.model.PayRequest;
import com.galnotra.uni.sdk.model.User;
import com.galnotra.uni.sdk.observer.UniSDKObserver;

import sh.lilithgame.hgame.IJavaInterface;
import sh.lilithgame.hgame.JavaInterface;
import sh.lilithgame.hgame.platform.Platform;

public class Observer {
    private static final String TAG = "MainlandObserver";

    protected String mUserId = null;

    /**
     * Each callback logs, updates mUserId, or calls nativeMsgCallback with an action name and a
     * status as its first two arguments.
     */
    protected final UniSDKObserver mObserver = new UniSDKObserver() {
        @Override
        protected void onLoginSuccess(final User user) {
            if (user != null) {
                Log.i(TAG, String.format("login succeed, id = %s, userName = %s, avatarUrl = %s",
                        user.getId(),
                        user.getUserName(),
                        user.getAvatarUrl()));
            }

            final String userId = user.getId();
            final String userToken = user.getToken();
            // A stored id that differs from the new one means the account changed, and this is
            // reported as switch. A first login or the same id again is reported as login. For
            // example, stored "a" and new "b" gives switch, while stored null gives login.
            if ((mUserId != null) && (!userId.equals(mUserId))) {
                Log.i(TAG, "switch succeed");
                IJavaInterface.nativeMsgCallback("switch", "success", userId, userToken);
            } else {
                IJavaInterface.nativeMsgCallback("login", "success", userId, userToken);
            }
            // The id is stored only after the comparison, so the next login compares against this
            // user.
            mUserId = userId;
            if (user != null) {
            	// Push registration follows each successful login and ties the push service to the
            	// current user id.
            	LilithPushSDKInterface.getInstance().initPushSDKManager(userId);
            }
        }
        
        @Override
        protected void onLoginFailed(final int errCode, final String errMsg) {
            Log.i(TAG, String.format("login failed, errCode = %d, errMsg = %s",
                    errCode,
                    errMsg));
            // User cancellation is reported separately so native code can tell it apart from a
            // real failure.
            if (Constants.ErrorConstants.ERR_LOGIN_USER_CANCELED == errCode) {
                IJavaInterface.nativeMsgCallback("login", "cancel");
            } else {
                IJavaInterface.nativeMsgCallback("login", "fail");
            }
        }

        @Override
        protected void onPaySuccess(final PayRequest request) {
            if (request != null) {
                Log.i(TAG, String.format("pay succeed, order id=%s, price = %d, extension = %s",
                        request.getOrderId(),
                        request.getPrice(),
                        request.getExtension()));
            }
            // Native code receives the price as a decimal string together with the item id, not
            // the order id that was logged.
            int amount = request.getPrice();
            String product_id = request.getItemId();
            IJavaInterface.nativeMsgCallback("pay", "success", String.valueOf(amount), product_id);
        }

        @Override
        protected void onPayFailed(final int errCode, final String errMsg) {
            Log.i(TAG, String.format("pay failed, errCode = %d, errMsg = %s",
                    errCode,
                    errMsg));
            IJavaInterface.nativeMsgCallback("pay", "fail");
        }

        @Override
        protected void onQuit() {
            Log.i(TAG, "quit failed");
            // Clearing the id makes the next login report login rather than switch. Native code is
            // then told switch success with no user data.
            mUserId = null;
            IJavaInterface.nativeMsgCallback("switch", "success");
        }

        @Override
        protected void onQuitFailed(final int errCode, final String errMsg) {
            Log.i(TAG, String.format("quit failed, errCode = %d, errMsg = %s",
                    errCode,
                    errMsg));
        }
        
        @Override
        protected void onExit() {
        	// The SDK's exit confirmation hands control to the platform to end the game.
        	Platform.getInstance().exitGame();
        }
        
        @Override
        protected void onExitFailed(final int errCode, final String errMsg) {
        	Log.i(TAG, String.format("exit failed, errCode = %d, errMsg = %s",
                    errCode,
                    errMsg));
        }
        
		@Override
		protected void onInitFailed(int errCode, String errMsg) {
			Log.i(TAG, String.format("init failed, errCode = %d, errMsg = %s",
                    errCode,
                    errMsg));
			Activity activity = Platform.getInstance().getActivity();
			// Only this error code continues, by starting login on the platform's current activity
			// even though init failed. Any other code is only logged.
			if (errCode == Constants.ErrorConstants.ERR_SDK_INIT_FAILED_NEED_CONTINUE_LOGIN) {
				SDKHelper.login(activity);
			}
		}

        @Override
        protected void onPermissionsRequestSuccess() {
            SDKType type = UniSDK.getInstance().getType();
            if (type == SDKType.TYPE_YINGYONGBAO) {
                // do nothing
            } else {
                // do nothing
            }
        }

        @Override
        protected void onPermissionsRequestFailed() {
            Log.i(TAG, "permissions request failed...");
        }

        @Override
        protected void onGetIdentifyStatus(int indentifyCode) {
            // The identity status code is kept in a static field on SDKInterface for other code to
            // read.
            SDKInterface.sIndentifyCode = indentifyCode;
        }
	};
	
	/**
	 * This observer handles only QR code generation results and protocol consent.
	 */
	protected SDKObserver mLilithObserver = new SDKObserver() {
		@Override
		protected void generateQRCodeCall(boolean isSuccess, String url) {
			// The base handling runs first. The result is then forwarded to native code as
			// ShareQRCodeGenFinish with success or fail and the url.
			super.generateQRCodeCall(isSuccess, url);
			Log.d("SDKObserver", "generateQRCodeCall: " + isSuccess + ", " + url);
			JavaInterface.nativeMsgCallback("ShareQRCodeGenFinish",isSuccess ? "success" : "fail", url);
		}

		@Override
		public void userDoInProtocolView(boolean isAgreed) {
			// Declining the protocol ends the game, and agreeing needs no action.
			if (!isAgreed) {
				Platform.getInstance().exitGame();
			}
		}
	};
}
