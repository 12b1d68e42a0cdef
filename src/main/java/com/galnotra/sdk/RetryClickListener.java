/*
 * Resends a registration after a rejected activation code, whichever dialog choice is clicked.
 */
package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

class RetryClickListener implements ChoiceDialog.ChoiceDialogListener{
    final InvalidActivityTask parent;

    RetryClickListener(InvalidActivityTask parent) {
        this.parent = parent;
    }

    @Override
    public void onChoiceClick(ChoiceDialog dialog, int which) {
        dialog.dismiss();
        // The original params are copied, so changes to the retry map leave the task's map as it
        // was.
        Map<String, String> retryParams = new HashMap<String, String>();
        if (parent.params != null) {
            retryParams.putAll(parent.params);
        }
        UserStore store = (UserStore) SdkRuntime.getInstance().getManager(0);
        if (store.hasKey("activate_code")) {
            String activationCode = store.getValue("activate_code");
            // The code is reread from the store and replaces the one sent before; unlike register,
            // it is put even when empty.
            retryParams.put("activation_code", activationCode);
        }
        // The original Bundle is reused, so handleResponse still finds user_name and type.
        parent.owner.sendRequestWithArgs(parent.requestType, retryParams, parent.bundle);
    }
}
