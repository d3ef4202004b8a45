/*
 * Stand-in for the host game SDK (com.tanwan.game.sdk.TWUserExtraData): role data the game
 * submits (data type, role id, role level).
 */
package com.tanwan.game.sdk;

public class TWUserExtraData {
    private int dataType;
    private String roleID;
    private String roleLevel;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
