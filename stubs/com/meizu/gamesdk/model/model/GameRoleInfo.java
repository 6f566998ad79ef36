/*
 * Stand-in for the Meizu game SDK, which cannot be had here: the role the game uploads.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

public class GameRoleInfo {
    private final Bundle bundle = new Bundle();

    public void setRoleId(String roleId) {
        bundle.putString("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        bundle.putString("roleName", roleName);
    }

    public void setRoleZone(String roleZone) {
        bundle.putString("roleZone", roleZone);
    }

    public void setRoleLevel(int roleLevel) {
        bundle.putInt("roleLevel", roleLevel);
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
