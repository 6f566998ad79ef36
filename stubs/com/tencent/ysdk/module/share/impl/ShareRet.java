// Stand-in for YSDK's share answer (the SDK cannot be had here).
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public int retCode;

    public ShareRet(int retCode) {
        this.retCode = retCode;
    }
}
