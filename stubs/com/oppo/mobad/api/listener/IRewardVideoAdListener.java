/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: what a rewarded video reports.
 */
package com.oppo.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String error);

    void onAdClick(long playedMillis);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String error);

    void onVideoPlayClose(long playedMillis);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... data);
}
