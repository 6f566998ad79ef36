/*
 * Stand-in for the Oppo game center SDK, which cannot be had here: one order for its cashier,
 * the amount in fen.
 */
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String orderId;
    private final int amount;
    private String attach;
    private String productName;
    private String productDesc;
    private String callbackUrl;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAmount() {
        return amount;
    }
}
