// Stand-in for YSDK's recharge answer (the SDK cannot be had here).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", realSaveNum=" + realSaveNum + ", extendInfo=" + extendInfo + "}";
    }
}
