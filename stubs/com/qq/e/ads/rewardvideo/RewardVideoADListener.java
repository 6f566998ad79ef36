// Stand-in for the GDT (Tencent ads) rewarded video listener (the SDK cannot be had here).
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onReward();

    void onADExpose();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
