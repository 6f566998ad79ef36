/* Stand-in for the Baidu standalone (DK) platform's answer listener, which cannot be had here. */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String json);
}
