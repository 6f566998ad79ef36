/*
 * Stand-in for the Shenqi ad SDK, which cannot be had here: the project's listener of a rewarded
 * video (loaded, played to the end, failed to load or play, closed).
 */
package com.shenqi.sdk.listener;

public interface VideoListener {
    void onVideoAdReady();

    void onVideoAdPlayComplete();

    void onVideoAdFailed(String error);

    void onVideoAdPlayFailed(String error);

    void onVideoAdClose();
}
