// Stand-in for the Toutiao (Pangle) ad SDK (cannot be had here): its start with the app's settings.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager(config.appId);
    }
}
