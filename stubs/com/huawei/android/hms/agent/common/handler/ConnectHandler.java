/* Stand-in for the HMS Agent's connect listener, which cannot be had here. */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
