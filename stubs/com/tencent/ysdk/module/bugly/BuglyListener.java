// Stand-in for YSDK's crash report listener (the SDK cannot be had here).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();
}
