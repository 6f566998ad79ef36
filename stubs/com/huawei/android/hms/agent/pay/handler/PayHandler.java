/* Stand-in for the HMS Agent's pay listener, which cannot be had here. */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int rtnCode, PayResultInfo payInfo);
}
