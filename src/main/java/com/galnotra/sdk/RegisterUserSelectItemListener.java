/*
 * Applies a choice from the register screen's saved-account popup: the clicked row becomes the
 * current user, the player-id field is refreshed from it, and the popup closes.
 */
package com.galnotra.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.domestic.activity.RegisterActivity;

public class RegisterUserSelectItemListener implements AdapterView.OnItemClickListener {
    final RegisterActivity activity;
    final RegisterActivity.AccountPopup adapterHolder;

    public RegisterUserSelectItemListener(RegisterActivity.AccountPopup adapter, RegisterActivity activity) {
        this.adapterHolder = adapter;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is fetched by position from the popup's own adapter and cast to User, so that
        // adapter must hold User items.
        RegisterActivity.setCurrentUser(this.adapterHolder.outer, (User) RegisterActivity.AccountPopup.getAdapter(this.adapterHolder).getItem(position));
        RegisterActivity.refreshPlayerId(this.adapterHolder.outer);
        RegisterActivity.getAccountPopup(this.adapterHolder.outer).dismiss();
    }
}
