/*
 * Carries the game's order details into PayRequest, which turns them into JSON with Gson, so field
 * names such as cpProductId and payType become the keys.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonPayInfoBean
 * @Description What the game passes to pay; sent as it is with the pay request.
 */

public class CommonPayInfoBean {
    /** In fen. */
    private String amount;
    private String cpProductId;
    private String notifyUrl;
    private String callbackInfo;
    /** 0 = default cashier, 1 = WeChat, 2 = Alipay. */
    private int payType;

    /**
     * Takes fen as text, e.g. "600" for 6 yuan, and the value is sent as that exact string.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCpProductID(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    /**
     * An unset payType is 0, the default cashier, because int fields start at 0.
     */
    public int getPayType() {
        return payType;
    }
}
