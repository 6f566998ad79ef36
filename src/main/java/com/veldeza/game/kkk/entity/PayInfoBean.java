/*
 * Carries one order as strings. KkkPayRequest.buildPayUrl puts every field into a query parameter
 * of the pay page address, so a field added here reaches the page only if it is appended there
 * too.
 */
package com.veldeza.game.kkk.entity;

/**
 * The server's order, as the pay page takes it.
 */
public class PayInfoBean {

    /**
     * Sent as order_id.
     */
    private String rhOrderId;
    /**
     * A string, passed on as amount exactly as given, with no number formatting or rounding;
     * amountType goes out as amount_type.
     */
    private String amount;
    private String amountType;
    private String productId;
    /**
     * Sent as product_name. The URI builder percent-encodes it, so spaces or & stay inside the
     * value.
     */
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Sent as notify_url, itself percent-encoded inside the pay page query.
     */
    private String notifyUrl;
    /**
     * Kept as text and sent unchanged as timestamp.
     */
    private String timestamp;
    private String userId;
    /**
     * userId and uuid go out as user_id and uuid.
     */
    private String uuid;

    public String getRhOrderId() {
        return rhOrderId;
    }

    public void setRhOrderId(String rhOrderId) {
        this.rhOrderId = rhOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
