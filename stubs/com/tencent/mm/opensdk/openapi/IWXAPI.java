// Stand-in for the WeChat OpenSDK's app handle (the SDK cannot be had here): only the check that
// WeChat is installed, which YSDK's share asks.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
