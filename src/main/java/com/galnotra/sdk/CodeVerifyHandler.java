/*
 * Sends password-reset requests that pair a verification code with a player id and the digest of
 * the new password, and reports the outcome of either request to listeners.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Resets a password: a code is checked together with the player id and the new password's digest.
 * Request 4 also carries an association type, 7 does not.
 */
public class CodeVerifyHandler extends BaseHandler {

    public void findPassReset(String playerId, String pswd, String code, int type) {
        // If any of the three strings is empty the call does nothing, and no listener is told.
        if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(pswd) && !TextUtils.isEmpty(code)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("player_id", playerId);
            // The plain password is not sent: a fixed suffix is appended and the whole is
            // digested. RegisterHandler.register uses the same derivation, so one password yields
            // the same pass value on both paths.
            params.put("pass", CryptoUtils.digest(pswd + "PassHandler"));
            params.put("code", code);

            params.put("assoc_type", "" + type);
            sendRequest(4, params);
        }
    }

    public void resetPassword(String playerId, String pswd, String code) {
        if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(pswd) && !TextUtils.isEmpty(code)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("player_id", playerId);
            params.put("pass", CryptoUtils.digest(pswd + "PassHandler"));
            params.put("code", code);
            sendRequest(7, params);
        }
    }

    @Override
    protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
        // Both reset requests share one outcome path: success reports code 0, failure the server's
        // errCode, each with the params that were sent.
        if (requestType == 4 ||
                requestType == 7) {
            if (success) {
                notifyListeners(requestType, true, 0, params);
            } else {
                notifyListeners(requestType, false, errCode, params);
            }
        }
    }
}
