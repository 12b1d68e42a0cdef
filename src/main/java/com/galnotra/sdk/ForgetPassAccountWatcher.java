/*
 * Updates the left icon of the forget-password account field after every edit: it shows the dim
 * player-id icon while FormValidator rejects the text as a player id and the normal icon once it
 * passes.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.domestic.activity.ForgetPassActivity;

public class ForgetPassAccountWatcher implements TextWatcher {

    final ForgetPassActivity activity;

    public ForgetPassAccountWatcher(ForgetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The first argument is null here, and the result only chooses between the two drawables;
        // no request is made.
        if(!FormValidator.validatePlayerId(null, s)){
            DrawableHelper.setLeftDrawable(ForgetPassActivity.getAccountInput(this.activity), R.drawable.lilith_sdk_domestic_login_player_id_left_icon_dim);
        }else{
            DrawableHelper.setLeftDrawable(ForgetPassActivity.getAccountInput(this.activity), R.drawable.lilith_sdk_domestic_login_player_id_left_icon);
        }
    }

}
