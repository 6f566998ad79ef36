/* Stand-in for the Baidu game SDK's order, which cannot be had here; the stand-in cashier reads none of it. */
package com.baidu.platformsdk;

public class PayOrderInfo {
    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
    }

    public void setCpUid(String cpUid) {
    }

    public void setExtInfo(String extInfo) {
    }

    public void setTotalPriceCent(long totalPriceCent) {
    }

    public void setProductName(String productName) {
    }

    public void setRatio(int ratio) {
    }
}
