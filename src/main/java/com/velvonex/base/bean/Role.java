/*
 * Plain bean for the role data a game reports, with every value, levels, times and combat power
 * included, held as a String. The SerializedName keys give the snake_case names used whenever Gson
 * writes or reads a Role.
 */
package com.velvonex.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The game role the game reports.
 */
public class Role {

    /**
     * server_id and specific_server_id are separate keys; this class keeps both without relating
     * them.
     */
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("specific_server_id")
    private String specificServerId;
    /**
     * Times are kept as text in whatever form the game supplies; nothing parses or checks them
     * here.
     */
    @SerializedName("server_start_time")
    private String serverStartTime;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    /**
     * Levels and power are strings too, so a level of 12 is written by Gson as the text "12", not
     * as a number.
     */
    @SerializedName("role_level")
    private String roleLevel;
    @SerializedName("vip_level")
    private String vipLevel;
    @SerializedName("role_create_time")
    private String roleCreateTime;
    @SerializedName("combat_power")
    private String combatPower;

    public String getServerId() {
        return serverId;
    }

    /**
     * Setters store the value as given, null included; nothing is trimmed or validated.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public String getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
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

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getCombatPower() {
        return combatPower;
    }

    public void setCombatPower(String combatPower) {
        this.combatPower = combatPower;
    }
}
