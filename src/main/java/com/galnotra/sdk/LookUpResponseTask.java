/*
 * Turns the raw lookup reply into a callback result on the callback executor.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

class LookUpResponseTask implements Runnable {

    final ServerLookUpModel.LookUpCallback callback;
    final String response;

    LookUpResponseTask(ServerLookUpModel.LookUpCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        HttpsRequestEngine.JsonResponse jResponse = HttpsRequestEngine.JsonResponse.parse(response);
        // A reply that cannot be parsed or has no JSON fails with -1; a reply the engine marks
        // unsuccessful fails with the server's error code.
        if(jResponse != null && jResponse.getJson() != null) {
            if (jResponse.isSuccess()) {
                int region;
                JSONObject result = jResponse.getJson();
                // Params are null if the request task never stored them, and the lookup then
                // counts as failed with -1.
                if (callback.params == null) {
                    callback.onLookupResult(false, -1, callback.params);
                    return;
                }
                if (result.has("region")) {
                    region = result.optInt("region");
                } else {
                    // A reply without a region uses profile 0.
                    region = 0;
                }
                // The region is applied globally through setServerProfile; if it is rejected, the
                // lookup fails with -1 even though the server answered.
                boolean success = SdkConstants.HttpsConstants.setServerProfile(region);
                if (success) {
                    callback.onLookupResult(true, 0, callback.params);
                } else {
                    callback.onLookupResult(false, -1, callback.params);
                }
            } else {
                callback.onLookupResult(false, jResponse.getErrorCode(), callback.params);
            }
        } else {
            callback.onLookupResult(false, -1, callback.params);
        }
    }
}
