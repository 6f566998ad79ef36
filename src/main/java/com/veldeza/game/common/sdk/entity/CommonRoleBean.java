/*
 * Holds the game role's identity, server, party, profession and progress values, all as strings
 * except the int type. RoleReportRequest, RoleLevelRequest, AdReportRequest and BaseAdReporter put
 * it into their requests through Gson, so each field name becomes a JSON key and any field left
 * null is left out.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonRoleBean
 * @Description The game's role. roleLevel is numeric and balance a decimal; type 2 = level up,
 * 3 = leave server, anything else enter or create.
 */

public class CommonRoleBean {
    private String roleId;
    private String roleName;
    /**
     * Numeric but stored as text, so it is sent quoted exactly as given, e.g. "35" rather than 35.
     * Nothing is parsed here, so a value such as "abc" passes through unchanged.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * A decimal kept as a string, so "12.50" reaches the server unchanged instead of going through
     * float rounding.
     */
    private String balance;
    private String balanceid;
    private String balancename;
    /**
     * The four party fields are independent, so setting one neither fills nor clears the others.
     */
    private String partyname;
    private String partyroleid;
    private String partyid;
    private String partyrolename;
    private String professionid;
    private String profession;
    private String gender;
    /**
     * Also text, so a value too large for an int, such as "12345678901", is sent as given.
     */
    private String powerNum;
    /**
     * Starts at 0 when never set, which falls into the enter-or-create case, so a level up reads
     * as one only after setType(2).
     */
    private int type;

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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceid() {
        return balanceid;
    }

    public void setBalanceid(String balanceid) {
        this.balanceid = balanceid;
    }

    public String getBalancename() {
        return balancename;
    }

    public void setBalancename(String balancename) {
        this.balancename = balancename;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPowerNum() {
        return powerNum;
    }

    public void setPowerNum(String powerNum) {
        this.powerNum = powerNum;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int without a check; e.g. 5 is stored and sent as 5.
     */
    public void setType(int type) {
        this.type = type;
    }
}
