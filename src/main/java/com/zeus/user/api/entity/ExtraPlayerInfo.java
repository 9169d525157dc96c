package com.zeus.user.api.entity;

/**
 * 玩家角色信息（type：1 进入游戏，2 创建角色，3 角色升级，4 退出游戏，5 其他）
 */
public class ExtraPlayerInfo {
    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private long coinNum;
    private long roleCreateTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

}
