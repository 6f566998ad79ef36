/*
 * Holds a role's ids, names, level and balance as strings. It is Serializable, so a saved copy can
 * be read back into this class.
 */
package com.veldeza.game.kkk.entity;

import java.io.Serializable;

/**
 * The role last reported to the server, saved under role_bean_key.
 */
public class RoleInfoBean implements Serializable {

    /**
     * Fixed, so saved copies stay readable while the fields stay compatible; changing it makes old
     * copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String roleId;
    private String roleName;
    /**
     * Level and balance are text, not numbers.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }
}
