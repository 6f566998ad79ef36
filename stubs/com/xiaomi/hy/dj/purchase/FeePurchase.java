/* Stand-in for the Xiaomi standalone pay SDK's purchase, which cannot be had here. */
package com.xiaomi.hy.dj.purchase;

public class FeePurchase {
    private String cpOrderId;
    private String feeValue;
    private String displayName;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
