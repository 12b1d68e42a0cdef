/*
 * Binds the signed-in account to another login, either a player id with a password or a LoginType,
 * and posts SMS code checks, under request codes 3, 6 and 304. Each request map goes to
 * BaseHandler's send methods, and the replies come back through onRequestResult. On a successful
 * bind, onRequestResult builds a new current User from the returned app_uid and app_token and
 * carries state over from the previous user. It then installs that user in UserStore and persists
 * it through AccountRepository. Both bind methods need a current user in UserStore; without one
 * they report error -3 and send nothing. bindPlayerAccount goes through bindLilithAccount and puts
 * the player id under user_name in the extras, so the reply handler can name the new user.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindHandler extends BaseHandler {

	private static final String TAG = "BindHandler";

	/**
	 * Sends a copy of paramsMap, so later changes to the request map leave the caller's map as it
	 * was; a null map is sent as an empty request.
	 */
	public void bindLilithAccount(Map<String, String> paramsMap, Bundle extras) {
		Map<String, String> requestMap = new HashMap<String, String>();
		if (paramsMap != null) {
			requestMap.putAll(paramsMap);
		}
		sendRequest(3, requestMap, extras);
	}

	public void bindPlayerAccount(String paramString,String pass,Bundle extras) {

		// If the id or the password is missing, the method returns with no callback at all, unlike
		// the no-user case below, which does report a result.
		if (TextUtils.isEmpty(paramString) || TextUtils.isEmpty(pass)){
			return;
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("player_id", paramString);
		// The password is never sent as typed: a fixed suffix is appended and the whole string is
		// hashed by CryptoUtils.hashPassword.
		paramsMap.put("pass", CryptoUtils.hashPassword(pass+"PassHandler"));
		paramsMap.put("is_reg", "1");
		// type and auth_type are read back in onRequestResult case 3 to rebuild the new user's
		// LoginType.
		paramsMap.put("type",""+ LoginType.TYPE_LILITH_LOGIN.getLoginType());
		paramsMap.put("auth_type",""+ LoginType.TYPE_LILITH_LOGIN.getAuthType());
		UserStore userStore = (UserStore) SdkRuntime.getInstance().getManager(0);
		User user = userStore.getCurrentUser();
		if (user != null) {
			paramsMap.put("app_uid", "" + user.getAppUid());
			paramsMap.put("app_token", user.getAppToken());
			// user_name is put before extras are merged, so an extras entry that is also named
			// user_name replaces the player id.
			Bundle tempBundle = new Bundle();
			tempBundle.putString("user_name",paramString);
			if (extras != null){
				tempBundle.putAll(extras);
			}
			bindLilithAccount(paramsMap,tempBundle);
		}else {
			// No signed-in user, so failure -3 is reported for code 3 without any request; the
			// caller's extras are passed unchanged, without user_name.
			onRequestResult(3, paramsMap, extras, false, -3, null);
		}

	}

	public void bindThirdPartyAccount(LoginType accountType, Bundle extras) {
		// A null type returns with no callback.
		if (accountType == null) {
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", String.valueOf(accountType.getLoginType()));
		paramsMap.put("auth_type",String.valueOf(accountType.getAuthType()));
		UserStore userStore = (UserStore) SdkRuntime.getInstance().getManager(0);
		User user = userStore.getCurrentUser();
		if (user != null) {

			paramsMap.put("app_uid", String.valueOf(user.getAppUid()));
			paramsMap.put("app_token", user.getAppToken());

			sendRequest(6, paramsMap, extras);
		}else {
			onRequestResult(6, paramsMap, extras, false, -3, null);
		}
	}

	/**
	 * Copies the map as bindLilithAccount does, but uses postRequest; the reply is handled in case
	 * 304.
	 */
	public void verifySmsCode(Map<String, String> paramsMap) {
		Map<String, String> requestMap = new HashMap<String, String>();
		if (paramsMap != null) {
			requestMap.putAll(paramsMap);
		}
		postRequest(304, requestMap);
	}

	@Override
	protected void onRequestResult(int requestCode, Map<String, String> requestParams,
			Bundle extras, boolean isSuccess, int errorCode, JSONObject object) {
		// Request codes not listed here are ignored. Each successful bind first checks for a reply
		// object, a positive app_uid and a non-empty app_token, and reports -1 before any stored
		// state is touched.
		switch (requestCode) {
			case 6:
			{
				if (isSuccess) {
					if (object == null || requestParams == null) {
						notifyResult(requestCode, false, -1, requestParams);
						return;
					}
					long appUid = object.optLong("app_uid");
					String appToken = object.optString("app_token");

					long userId = 0;
					// uid and access_token are optional. Only when the reply has both, a uid above
					// 0 and a non-empty token, is a SecondaryAccount saved instead of the plain
					// user.
					if (object.has("uid")) {
						userId = object.optLong("uid");
					}

					String userToken = null;
					if (object.has("access_token")) {
						userToken = object.optString("access_token");
					}

					// For example, a reply without app_uid gives optLong 0, so the bind is
					// rejected with -1 and the current user stays as it was.
					if (TextUtils.isEmpty(appToken) || appUid <= 0) {
						notifyResult(requestCode, false, -1, requestParams);
						return;
					}

					// -1 is used when a key is absent; bindThirdPartyAccount always sets both keys
					// from the LoginType.
					int loginType = -1;
					if (requestParams.containsKey("type")) {
						loginType = Integer.parseInt(requestParams.get("type"));
					}
					int authType = -1;
					if (requestParams.containsKey("auth_type")) {
						authType = Integer.parseInt(requestParams.get("auth_type"));
					}
					LoginType type = LoginType.parseValue(loginType, authType);
					User newUser = new User(appUid, appToken,
							LoginType.parseValue(loginType, authType));
					UserStore store = (UserStore) SdkRuntime.getInstance()
							.getManager(0);
					User tmpUser = store.getCurrentUser();
					// User extras and bound login types of the previous user are copied, so
					// replacing the current user does not drop them.
					if (tmpUser != null) {
						newUser.userInfo.putUserExtra(tmpUser.userInfo.getUserExtra());
						newUser.userInfo.addBoundLoginTypes(tmpUser.userInfo.getBoundInfoMap());
					}

					store.setCurrentUser(newUser);

					newUser.userInfo.removeBoundLoginType(type);
					AccountRepository dbHelper = (AccountRepository) SdkRuntime
							.getInstance().getDbHelper(0);
					if (userId > 0 && !TextUtils.isEmpty(userToken)) {
						SecondaryAccount secondaryAccount = new SecondaryAccount(newUser);
						secondaryAccount.setUid(userId);
						secondaryAccount.setAccessToken(userToken);
						dbHelper.saveSecondaryAccount(secondaryAccount);
						store.setSecondaryAccount(secondaryAccount);
					} else {
						dbHelper.saveUser(newUser);
					}
					dbHelper.updateBoundLoginType(newUser.getAppUid(), type);
					notifyResult(requestCode, true, 0, requestParams);
				} else {
					// A failed request passes the server's errorCode through, but not the reply
					// object.
					notifyResult(requestCode, false, errorCode, requestParams);
				}
				break;
			}
			case 3:
			{
				if (isSuccess) {
					if (object == null || requestParams == null) {
						notifyResult(requestCode, false, -1, requestParams);
						return;
					}
					long appUid = object.optLong("app_uid");
					String appToken = object.optString("app_token");

					Map<String, String> optionMap = new HashMap<String, String>();
					long userId = 0;
					if (object.has("uid")) {
						userId = object.optLong("uid");
					}

					String userToken = null;
					if (object.has("access_token")) {
						userToken = object.optString("access_token");
					}

					// A player_id in the reply becomes bound_id in the option map handed to the
					// new User.
					if (object.has("player_id")){
						optionMap.put("bound_id",object.optString("player_id"));
					}

					if (TextUtils.isEmpty(appToken) || appUid <= 0) {
						notifyResult(requestCode, false, -1, requestParams);
						return;
					}

					int loginType = -1;
					if (requestParams.containsKey("type")) {
						loginType = Integer.parseInt(requestParams.get("type"));
					}
					int authType = -1;
					if (requestParams.containsKey("auth_type")){
						authType = Integer.parseInt(requestParams.get("auth_type"));
					}

					ThirdPartyLoginInfo tempInfo = null;
					String name = null;
					Bundle userExtra = new Bundle();
					// Extras may carry user_name from bindPlayerAccount, an open id with an access
					// token (used only when both keys are present), and a user_extra bundle that
					// is merged only when it is not empty.
					if (extras != null) {
						if (extras.containsKey("user_name")) {
							name = extras.getString("user_name");
						}
						if (extras.containsKey("third_party_open_id")
								&& extras.containsKey("third_party_access_token")) {
							tempInfo = new ThirdPartyLoginInfo(appUid,
									LoginType.parseValue(loginType, authType),
									extras.getString("third_party_open_id"),
									extras.getString("third_party_access_token"));
						}
						if (extras.containsKey("user_extra")) {
							Bundle array_string = extras.getBundle("user_extra");
							if (array_string != null && !array_string.isEmpty()) {
								userExtra.putAll(array_string);
							}
						}
					}
					User newUser = new User(appUid, appToken,
							LoginType.parseValue(loginType, authType),
							optionMap);
					newUser.setName(name);
					UserStore store = (UserStore) SdkRuntime.getInstance().getManager(0);
					User oldUser = store.getCurrentUser();
					// Safety flag, device limit, bound types, IP and identified state come from
					// the previous user; with no previous user, the new User keeps its own values.
					if (oldUser != null) {
						newUser.setSafe(oldUser.isSafe());
						newUser.setLimitDeviceCount(oldUser.getLimitDeviceCount());
						newUser.userInfo.addBoundLoginTypes(oldUser.userInfo.getBoundInfoMap());
						newUser.userInfo.setIp(oldUser.userInfo.getIp());
						newUser.userInfo.setIdentified(oldUser.userInfo.isIdentified());
					}
					//Special handling for third-party account information bundling
					String qqName = object.optString("qq_nickname");
					String wxName = object.optString("wx_nickname");
					// A non-empty nickname replaces any bound entry of that type with one whose
					// bound_id is the nickname; removing first makes this a replacement rather
					// than a second entry.
					if(!TextUtils.isEmpty(qqName)){
						HashMap<String,String>map = new HashMap<String,String>();
						map.put("bound_id",qqName);
						newUser.userInfo.removeBoundLoginType(LoginType.TYPE_QQ_LOGIN);
						newUser.userInfo.addBoundLoginType(LoginType.TYPE_QQ_LOGIN,map);
					}
					if(!TextUtils.isEmpty(wxName)){
						HashMap<String,String>map = new HashMap<String,String>();
						map.put("bound_id",wxName);
						newUser.userInfo.removeBoundLoginType(LoginType.TYPE_WECHAT_LOGIN);
						newUser.userInfo.addBoundLoginType(LoginType.TYPE_WECHAT_LOGIN,map);
					}
					newUser.userInfo.putUserExtra(userExtra);

					store.setCurrentUser(newUser);

					AccountRepository dbHelper = (AccountRepository) SdkRuntime
							.getInstance().getDbHelper(0);
					// Unlike case 6, this path also sends a refresh broadcast when a
					// SecondaryAccount is stored.
					if (userId > 0 && !TextUtils.isEmpty(userToken)) {
						SecondaryAccount secondaryAccount = new SecondaryAccount(
								newUser);
						secondaryAccount.setUid(userId);
						secondaryAccount.setAccessToken(userToken);
						dbHelper.saveSecondaryAccount(secondaryAccount);	
						store.setSecondaryAccount(secondaryAccount);
						SdkRuntime.getInstance().sendRefreshBroadcast();

					} else {
						dbHelper.saveUser(newUser);
					}
					Map<String, String> userExtraMap = newUser.userInfo.getUserExtra();
					// User extras are written only when the map is non-null and non-empty.
					if (userExtraMap != null && !userExtraMap.isEmpty()) {
						dbHelper.saveUserExtra(newUser, userExtraMap, true);
					}
					if (tempInfo != null) {
						dbHelper.saveThirdPartyLoginInfo(tempInfo, true);
					}
					// The bound app uid is stored as the last login id with commit, which writes
					// synchronously; nothing is stored if no preferences object comes back.
					SharedPreferences sp = SdkRuntime.getInstance().getSharedPreferences(
							SdkConstants.StorageKeys.lastLoginAccountKey,
							Context.MODE_PRIVATE);
					if (sp != null) {
						Editor editor = sp.edit();
						editor.putLong("last_login_ID", appUid)
								.commit();
					}
					// In case 3, both success and failure pass the reply object on; case 6 does
					// not pass it.
					notifyResult(requestCode, true, 0, requestParams,object);
				} else {
					LogUtils.re(TAG, "bind failed . errorInfo-->" + object);
					notifyResult(requestCode, false, errorCode, requestParams,object);
				}
				break;
			}
			case 304: {
				if (isSuccess) {
					// The reply, with its SMS token, is passed on.
					notifyResult(requestCode, true, 0, requestParams, object);
				} else {
					// On failure, only the error code is passed, without the reply.
					notifyResult(requestCode, false, errorCode, requestParams);
				}
				break;
			}
		}
	}
}
