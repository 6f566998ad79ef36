/* Stand-in for the Xiaomi standalone pay SDK's init listener, which cannot be had here. */
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String msg);
}
