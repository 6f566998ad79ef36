/*
 * Stand-in for the Torch ad SDK (360's ads), which cannot be had here: the listener of a reward
 * video (the SDK's own spelling).
 */
package com.ak.torch.base.listener;

public interface TorchAdRewordLoaderListener extends TorchAdLoaderListener {
    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClose(boolean isVideoPlayComplete);
}
