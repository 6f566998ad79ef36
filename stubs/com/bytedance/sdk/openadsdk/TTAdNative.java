/*
 * Stand-in for the Toutiao (Pangle) ad SDK, which cannot be had here: the ad loader. A rewarded
 * video loads for an app id and a named ad space, else the load fails (40001). Answers are posted
 * to the main looper, as the real ads answer later.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    private final String appId;

    TTAdNative(String appId) {
        this.appId = appId;
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean loads = appId != null && !appId.isEmpty() && slot.codeId != null && !slot.codeId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loads) {
                    listener.onError(40001, "app id or ad space is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
