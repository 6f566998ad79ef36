/*
 * Stand-in for the Oppo mobile ads SDK's entry point, which cannot be had here; no ad network is
 * reached. init keeps the app id; an ad of a position loads only once it has, and only for a
 * position that is named.
 */
package com.oppo.mobad.api;

import android.content.Context;

import com.oppo.mobad.api.params.NativeAdError;

public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();
    private String appId;

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitParams params) {
        // The context and params are ignored in this stub, which keeps only the app id. The real
        // init also uses them to set the SDK up.
        this.appId = appId == null || appId.isEmpty() ? null : appId;
    }

    /** Why no ad of that position loads now (code=-1 before init, 1003 for no position), or null. */
    public NativeAdError loadError(String posId) {
        if (appId == null) {
            return new NativeAdError(-1, "MobAdManager.init has not run");
        }
        return posId == null || posId.isEmpty() ? new NativeAdError(1003, "no ad for an empty position") : null;
    }
}
