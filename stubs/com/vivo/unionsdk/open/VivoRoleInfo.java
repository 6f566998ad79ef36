/* Stand-in for the Vivo union SDK's role report, which cannot be had here. */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    private final String text;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        text = roleId + "|" + roleLevel + "|" + roleName + "|" + serverId + "|" + serverName;
    }

    @Override
    public String toString() {
        return text;
    }
}
