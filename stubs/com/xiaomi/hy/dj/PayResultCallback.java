/* Stand-in for the Xiaomi standalone pay SDK's pay listener, which cannot be had here. */
package com.xiaomi.hy.dj;

public interface PayResultCallback {
    void onSuccess(String cpOrderId);

    void onError(int code, String msg);
}
