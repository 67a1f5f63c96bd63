/*
 * Carries the four role strings the game sets. The only read is toString, which lists all four and
 * prints an unset field as null: roleName=Hero alone gives serverId=null, roleId=null,
 * roleName=Hero, roleLevel=null.
 */
package com.dj.tools.manager;

/** What the game reports of the player's role. */
public class DJ_GameRoleInfo {
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "DJ_GameRoleInfo{serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + "}";
    }
}
