/*
 * Removes one saved account from the register screen's drop-down list when its delete control is
 * clicked.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.activity.RegisterActivity;

public class RegisterUserDeleteClickListener implements View.OnClickListener {

    final RegisterActivity.AccountAdapter adapter;
    final User user;

    public RegisterUserDeleteClickListener(RegisterActivity.AccountAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Deletes by uid, then reloads only standard-account users from the repository so the
        // adapter shows what storage now holds. The player-id field is refreshed and the popup
        // closes once no accounts remain.
        AccountRepository db = (AccountRepository) SdkRuntime.getInstance().getDbHelper(0);
        db.removeUser(this.user.getAppUid());
        RegisterActivity.setAccounts(this.adapter.outer, db.getUsers(LoginType.TYPE_LILITH_LOGIN));
        this.adapter.notifyDataSetChanged();
        RegisterActivity.refreshPlayerId(this.adapter.outer);
        if (RegisterActivity.getAccounts(this.adapter.outer).isEmpty()) {
            RegisterActivity.getAccountPopup(this.adapter.outer).dismiss();
        }
    }
}
