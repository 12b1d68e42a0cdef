/*
 * Role data the game hands to the channel through reportGameInfo. Instances are filled only
 * through Builder, which writes straight into one GameInfo, and are read through getters. toString
 * formats the main fields for logs.
 */
package com.galnotra.uni.sdk.model;

/**
 * 角色信息, 由游戏在进入服务器或创建角色时上报
 */
public class GameInfo {

    private String roleId;
    private String roleName;
    private long guildId;
    private String guild;
    private long serverId;
    private String serverName;
    private int level;
    private int vipLevel;
    /**
     * balance is paired with balanceUnit only in toString, where the two are joined with no
     * separator.
     */
    private int balance;
    private String balanceUnit;
    private long roleCreateTime;
    private long roleLevelChangeTime;

    public String getRoleId() {

        return roleId;
    }

    public String getRoleName() {

        return roleName;
    }

    public String getGuild() {

        return guild;
    }

    public long getServerId() {

        return serverId;
    }

    public String getServerName() {

        return serverName;
    }

    /**
     * 与getServerName同一字段
     */
    public String getServer() {

        return serverName;
    }

    public int getLevel() {

        return level;
    }

    public int getVipLevel() {

        return vipLevel;
    }

    public int getBalance() {

        return balance;
    }

    @Override
    public String toString() {

        // For example, balance 100 with unit "gold" prints as balance=100gold, while an unset unit
        // prints as balance=100null.
        return "GameInfo{roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", level=" + level + ", vipLevel=" + vipLevel
                + ", guild=" + guild + ", balance=" + balance + balanceUnit + "}";
    }

    /**
     * Each setter writes directly into the single GameInfo instance and returns this, so calls can
     * be chained.
     */
    public static class Builder {

        private final GameInfo mInfo = new GameInfo();

        public Builder setRoleId(String roleId) {

            mInfo.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {

            mInfo.roleName = roleName;
            return this;
        }

        public Builder setGuildId(long guildId) {

            mInfo.guildId = guildId;
            return this;
        }

        public Builder setGuild(String guild) {

            mInfo.guild = guild;
            return this;
        }

        public Builder setServerId(long serverId) {

            mInfo.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {

            mInfo.serverName = serverName;
            return this;
        }

        public Builder setLevel(int level) {

            mInfo.level = level;
            return this;
        }

        public Builder setVipLevel(int vipLevel) {

            mInfo.vipLevel = vipLevel;
            return this;
        }

        public Builder setBalance(int balance) {

            mInfo.balance = balance;
            return this;
        }

        public Builder setBalanceUnit(String balanceUnit) {

            mInfo.balanceUnit = balanceUnit;
            return this;
        }

        public Builder setRoleCreateTime(long roleCreateTime) {

            mInfo.roleCreateTime = roleCreateTime;
            return this;
        }

        public Builder setRoleLevelChangeTime(long roleLevelChangeTime) {

            mInfo.roleLevelChangeTime = roleLevelChangeTime;
            return this;
        }

        public GameInfo build() {

            // Returns that same instance, not a copy, so setters called after build still change
            // the built object, and repeated calls return one object.
            return mInfo;
        }
    }
}
