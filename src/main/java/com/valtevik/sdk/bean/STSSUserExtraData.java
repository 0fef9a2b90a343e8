/*
 * Plain bean for the role data a game reports; every field is a String. The H5 bridge fills it by
 * matching JSON keys to these exact field names, and STSSAggGame passes it unchanged to the
 * channel. It does not extend STSSAggBase, so it carries no validation of its own.
 */
package com.valtevik.sdk.bean;

import java.io.Serializable;

/**
 * <P>名称：角色信息实体<br/ >
 * <p>含义：游戏上报的角色信息，数值字段以字符串传入</p><br/ >
 */
public class STSSUserExtraData implements Serializable {
    /**
     * Kept as free text; this class checks no list of allowed report types.
     */
    private String dataType; //上报类型
    /**
     * Renaming any field changes the JSON key the H5 bridge accepts for it, because fromJson
     * matches the names from getDeclaredFields.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level and balance stay as strings here, so any number parsing happens in whatever reads
     * them.
     */
    private String roleLevel;
    private String balance; //游戏币余额
    private String createTime; //角色创建时间（秒）
    private String updateTime; //角色等级提升时间（秒）

    public String getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Lists every field for logging, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "STSSUserExtraData{" +
                "dataType='" + dataType + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", balance='" + balance + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
