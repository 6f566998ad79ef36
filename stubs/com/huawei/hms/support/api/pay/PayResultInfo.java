/* Stand-in for the HMS pay result, which cannot be had here: the order paid and HMS's sign of it. */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    private final String requestId;
    private final String amount;
    private final String errMsg;
    private final String sign;

    public PayResultInfo(String requestId, String amount, String errMsg, String sign) {
        this.requestId = requestId;
        this.amount = amount;
        this.errMsg = errMsg;
        this.sign = sign;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getSign() {
        return sign;
    }
}
