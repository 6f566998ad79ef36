/*
 * Stand-in for the Oppo game center SDK, which cannot be had here: the player's role as the game
 * uploads it.
 */
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String serverId;
    private final String serverName;
    private final String chapter;
    private final Map<String, Object> ext;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId,
                                   String serverName, String chapter, Map<String, Object> ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.chapter = chapter;
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }
}
