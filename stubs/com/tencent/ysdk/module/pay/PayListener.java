// Stand-in for YSDK's recharge listener (the SDK cannot be had here).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
