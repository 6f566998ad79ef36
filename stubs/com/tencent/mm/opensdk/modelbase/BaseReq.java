/* Stand-in for the WeChat OpenSDK, which cannot be had here: a request sent to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
