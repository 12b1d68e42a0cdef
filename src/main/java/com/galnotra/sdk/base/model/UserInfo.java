/*
 * Server-side account details attached to a User. Bound login types are kept in insertion order,
 * each with its own copy of its info map. Extras collect string values from maps or Bundles. The
 * remaining fields are plain values and flags set after a login reply.
 */
package com.galnotra.sdk.base.model;

import android.os.Bundle;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What the server tells about an account beyond its uid and token: the login types bound to it
 * (each with its info, such as "bound_id"), extras, and status flags.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps types in the order they were bound; adding a type again replaces its info but keeps
     * its place.
     */
    private final LinkedHashMap<LoginType, Map<String, String>> boundInfo = new LinkedHashMap<>();
    private final HashMap<String, String> userExtra = new HashMap<>();
    private String ip;
    private String userRegion;
    private String associatePhone;
    private String associateEmail;
    private boolean newReg;
    private boolean identified;
    private boolean abusePrevented;

    public void addBoundLoginType(LoginType type, Map<String, String> info) {
        if (type != null) {
            // A null info becomes an empty map and any other is copied, so later changes to the
            // caller's map do not reach this record; a null type is ignored.
            boundInfo.put(type, info == null ? new HashMap<String, String>() : new HashMap<>(info));
        }
    }

    public void addBoundLoginTypes(Map<LoginType, Map<String, String>> infos) {
        if (infos != null) {
            for (Map.Entry<LoginType, Map<String, String>> entry : infos.entrySet()) {
                addBoundLoginType(entry.getKey(), entry.getValue());
            }
        }
    }

    public void removeBoundLoginType(LoginType type) {
        boundInfo.remove(type);
    }

    public Set<LoginType> getBoundLoginTypes() {
        // A live key view of the stored map: removing a type from it removes that binding, and
        // getBoundInfoMap likewise returns the stored map itself.
        return boundInfo.keySet();
    }

    public Map<LoginType, Map<String, String>> getBoundInfoMap() {
        return boundInfo;
    }

    /**
     * A type without auth type, such as TYPE_COMMON_PLATFORM_LOGIN, is also contained when a bound
     * type shares its login type (the Lilith account or the mobile login).
     */
    public boolean containsLoginType(LoginType type) {
        if (type == null) {
            return false;
        }
        if (boundInfo.containsKey(type)) {
            return true;
        }
        // Example: for a type with auth type -1 and login type 3, the method returns true when any
        // bound type has login type 3, whatever that bound type's auth type is.
        if (type.getAuthType() == -1) {
            for (LoginType bound : boundInfo.keySet()) {
                if (bound.getLoginType() == type.getLoginType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Map<String, String> getUserExtra() {
        return userExtra;
    }

    public void putUserExtra(Map<String, String> extra) {
        if (extra != null) {
            // Existing keys are overwritten; a null map changes nothing.
            userExtra.putAll(extra);
        }
    }

    /**
     * Only the string values of the bundle are kept.
     */
    public void putUserExtra(Bundle extra) {
        if (extra != null) {
            for (String key : extra.keySet()) {
                // Values that are not Strings, such as ints, are skipped rather than converted.
                Object value = extra.get(key);
                if (value instanceof String) {
                    userExtra.put(key, (String) value);
                }
            }
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public void setAssociatePhone(String associatePhone) {
        this.associatePhone = associatePhone;
    }

    public void setAssociateEmail(String associateEmail) {
        this.associateEmail = associateEmail;
    }

    public boolean isNewReg() {
        return newReg;
    }

    public void setNewReg(boolean newReg) {
        this.newReg = newReg;
    }

    public boolean isIdentified() {
        return identified;
    }

    public void setIdentified(boolean identified) {
        this.identified = identified;
    }

    public boolean isAbusePrevented() {
        return abusePrevented;
    }

    public void setAbusePrevented(boolean abusePrevented) {
        this.abusePrevented = abusePrevented;
    }
}
