/*
 * Immutable record of a player's game role: role, guild and server ids with their names, set once
 * in the constructor and read through getters.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * The game role the player reports; travels in a Bundle as a Serializable.
 */
public class RoleInfo implements Serializable {

    /**
     * Fixed, so a serialized RoleInfo can still be read back after class changes that leave the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String roleId;
    private final String roleName;
    private final long guidId;
    private final String guidName;
    private final long serverId;
    private final String serverName;

    public RoleInfo(String roleId, String roleName, long guidId, String guidName, long serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.guidId = guidId;
        this.guidName = guidName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getGuidId() {
        return guidId;
    }

    public String getGuidName() {
        return guidName;
    }

    public long getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
