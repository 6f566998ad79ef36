/*
 * Carries one order's ids, product, amount, role, server and notify URL back to the server.
 * PayValidateRequest turns it into JSON with Gson, so each field name becomes a key and any field
 * never set is left out.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonPayValidateBean
 * @Description A copy of the order reply, sent by PayValidateRequest to ask whether it was paid.
 */

public class CommonPayValidateBean {
    /**
     * This is the only field with a getter; every other value leaves the object only through
     * serialization.
     */
    private String orderId;
    private String channelUserId;
    private String commonUserId;
    private String cpProductId;
    /**
     * Kept as text, e.g. "600", so the value goes back exactly as the order reply gave it.
     */
    private String amount;
    private String amountType;
    private String callbackInfo;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String notifyUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The setters do no checks, so passing null simply leaves that key out of the request.
     */
    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
