// Stand-in for the Toutiao (Pangle) ad SDK (cannot be had here): hands out the app's ad loader; it needs no permission here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final String appId;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(appId);
    }
}
