// Stand-in for YSDK's login listener (the SDK cannot be had here).
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);
}
