/*
 * Holds the player's server ids, bound account and real-name data. It is Serializable so it can be
 * saved, and RealNameRequest sends it under the key userBean.
 */
package com.veldeza.game.kkk.entity;

import java.io.Serializable;

/**
 * The logged-in player, saved under user_bean_key: the server's ids, the bound account (bind_type
 * 1 QQ, 2 WeChat, 3 phone, 4 visitor, 5 offline) and the real-name data (realNameStatus 1 =
 * verified).
 */
public class UserBean implements Serializable {

    /**
     * Fixed, so a saved player still deserializes after field-compatible changes; a different
     * value would make saved copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String userId;
    private String guid;
    private String bindUid;
    private String bindUser;
    /**
     * bindType and realNameStatus are ints and read 0 until set, a value the codes in the class
     * comment do not use.
     */
    private int bindType;
    private String name;
    private String identity;
    private int realNameStatus;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBindUid() {
        return bindUid;
    }

    public void setBindUid(String bindUid) {
        this.bindUid = bindUid;
    }

    public String getBindUser() {
        return bindUser;
    }

    public void setBindUser(String bindUser) {
        this.bindUser = bindUser;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }
}
