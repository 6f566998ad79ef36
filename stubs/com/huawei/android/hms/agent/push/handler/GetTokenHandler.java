/* Stand-in for the HMS Agent's push-token listener, which cannot be had here. */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
