/*
 * Stand-in for the Toutiao (Pangle) ad SDK, which cannot be had here: a loaded rewarded video. A
 * show plays it on the game's screen to its end: shown, its bar clicked, completed, the slot's
 * reward verified, closed. Answers are posted to the main looper, as the real ads answer later.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                // Every show reports a click on the video bar, though nothing was tapped; the real
                // Pangle ad reports onAdVideoBarClick only when the player taps the bar.
                l.onAdVideoBarClick();
                l.onVideoComplete();
                l.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                l.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
