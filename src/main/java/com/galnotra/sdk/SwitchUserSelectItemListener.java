/*
 * Applies a pick from the switch screen's account popup: the row at the clicked position becomes
 * the current user, the account input is refreshed, and the popup is dismissed.
 */
package com.galnotra.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.domestic.activity.SwitchLoginActivity;

public class SwitchUserSelectItemListener implements AdapterView.OnItemClickListener {

    final SwitchLoginActivity activity;

    final SwitchLoginActivity.AccountPopupWindow adapterHolder;

    public SwitchUserSelectItemListener(SwitchLoginActivity.AccountPopupWindow adapter, SwitchLoginActivity activity) {
        this.adapterHolder = adapter;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the popup holder's adapter rather than from the parent view, and the
        // cast requires that adapter to contain User objects.
        SwitchLoginActivity.setCurrentUser(this.adapterHolder.outer, (User) SwitchLoginActivity.AccountPopupWindow.getAdapter(this.adapterHolder).getItem(position));
        SwitchLoginActivity.refreshAccountInput(this.adapterHolder.outer);
        SwitchLoginActivity.getAccountPopup(this.adapterHolder.outer).dismiss();
    }
}
