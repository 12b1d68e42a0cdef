/*
 * Stores the current user, its secondary account, role info and VIP info in volatile fields, so a
 * value set on one thread is seen by readers on others. Each setter just replaces the reference.
 * getUser and getLoginUser are aliases for getCurrentUser, and setCurrentAccount is an alias for
 * setSecondaryAccount. Config lookups read the runtime's outer config bundle on every call.
 * clearAutoLogin removes the saved last-login id from shared preferences.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;

/**
 * Manager 0: the signed-in user of this run with its Lilith account, the game's role and the VIP
 * state. Values the game passes in its init config are read with hasKey/getValue.
 */
public class UserStore extends BaseManager {
    private volatile User currentUser;
    private volatile SecondaryAccount secondaryAccount;
    private volatile RoleInfo roleInfo;
    /**
     * Starts non-null, unlike the other fields, which stay null until set.
     */
    private volatile VipInfo vipInfo = new VipInfo();

    public User getCurrentUser() {
        return currentUser;
    }

    public User getUser() {
        return getCurrentUser();
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public SecondaryAccount getSecondaryAccount() {
        return secondaryAccount;
    }

    public void setSecondaryAccount(SecondaryAccount account) {
        secondaryAccount = account;
    }

    public void setCurrentAccount(SecondaryAccount account) {
        setSecondaryAccount(account);
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public boolean hasKey(String key) {
        return SdkRuntime.getInstance().getOuterConfigInfo().containsKey(key);
    }

    public String getValue(String key) {
        Bundle config = SdkRuntime.getInstance().getOuterConfigInfo();
        Object value = config.get(key);
        // Any stored type becomes text, e.g. an int 3 gives "3"; a missing key and a stored null
        // both give null.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Forgets the last login, so the next start does not sign in by itself.
     */
    public void clearAutoLogin() {
        SharedPreferences sp = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.StorageKeys.lastLoginAccountKey, Context.MODE_PRIVATE);
        // A null preferences object skips the removal.
        if (sp != null) {
            // commit writes synchronously, so the id is gone from storage before this returns.
            sp.edit().remove(SdkConstants.StorageKeys.lastLoginId).commit();
        }
    }
}
