/*
 * Stand-in for the Meizu game SDK, which cannot be had here: the online order the game hands to
 * the cashier, as a bundle under the keys the standalone cashier reads too.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

public class MzBuyInfo {
    private final Bundle bundle = new Bundle();

    public MzBuyInfo setBuyCount(int buyCount) {
        bundle.putInt("buyCount", buyCount);
        return this;
    }

    public MzBuyInfo setCpUserInfo(String cpUserInfo) {
        bundle.putString("cpInfo", cpUserInfo);
        return this;
    }

    public MzBuyInfo setOrderAmount(String orderAmount) {
        bundle.putString("amount", orderAmount);
        return this;
    }

    public MzBuyInfo setOrderId(String orderId) {
        bundle.putString("orderId", orderId);
        return this;
    }

    public MzBuyInfo setPerPrice(String perPrice) {
        bundle.putString("perPrice", perPrice);
        return this;
    }

    public MzBuyInfo setProductBody(String productBody) {
        bundle.putString("productBody", productBody);
        return this;
    }

    public MzBuyInfo setProductId(String productId) {
        bundle.putString("productId", productId);
        return this;
    }

    public MzBuyInfo setProductSubject(String productSubject) {
        bundle.putString("productSubject", productSubject);
        return this;
    }

    public MzBuyInfo setProductUnit(String productUnit) {
        bundle.putString("productUnit", productUnit);
        return this;
    }

    public MzBuyInfo setSign(String sign) {
        bundle.putString("sign", sign);
        return this;
    }

    public MzBuyInfo setSignType(String signType) {
        bundle.putString("signType", signType);
        return this;
    }

    public MzBuyInfo setCreateTime(long createTime) {
        bundle.putLong("createTime", createTime);
        return this;
    }

    public MzBuyInfo setAppid(String appid) {
        bundle.putString("orderAppid", appid);
        return this;
    }

    public MzBuyInfo setUserUid(String userUid) {
        bundle.putString("userUid", userUid);
        return this;
    }

    public MzBuyInfo setPayType(int payType) {
        bundle.putInt("payType", payType);
        return this;
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
