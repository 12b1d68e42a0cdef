/*
 * Deletes a saved account from the switch screen's popup list and brings the screen back in line
 * with storage.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.domestic.activity.SwitchLoginActivity;

public class SwitchUserDeleteClickListener implements View.OnClickListener {

    final SwitchLoginActivity.AccountAdapter adapter;
    final User user;

    public SwitchUserDeleteClickListener(SwitchLoginActivity.AccountAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // After removal, both the current user and the full user list of every login type are
        // re-read from the repository. The account input then shows whatever the store reports as
        // current, and the popup closes when the list is empty.
        AccountRepository db = (AccountRepository) SdkRuntime.getInstance().getDbHelper(0);
        db.removeUser(this.user.getAppUid());
        SwitchLoginActivity.setCurrentUser(this.adapter.outer, db.getCurrentUser());
        SwitchLoginActivity.setUserList(this.adapter.outer, db.getUsers());
        this.adapter.notifyDataSetChanged();
        SwitchLoginActivity.refreshAccountInput(this.adapter.outer);
        if (SwitchLoginActivity.getUserList(this.adapter.outer).isEmpty()) {
            SwitchLoginActivity.getAccountPopup(this.adapter.outer).dismiss();
        }
    }
}
