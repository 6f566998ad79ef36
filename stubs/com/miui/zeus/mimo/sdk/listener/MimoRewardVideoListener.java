/* Stand-in for the MiMo ad SDK's rewarded video listener, which cannot be had here. */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
