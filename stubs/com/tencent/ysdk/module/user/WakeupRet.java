// Stand-in for YSDK's wake-up answer (the SDK cannot be had here).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
