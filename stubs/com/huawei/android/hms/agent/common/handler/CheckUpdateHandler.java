/* Stand-in for the HMS Agent's update-check listener, which cannot be had here. */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
