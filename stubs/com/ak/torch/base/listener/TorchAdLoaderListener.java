/*
 * Stand-in for the Torch ad SDK (360's ads), which cannot be had here: what every loader's
 * listener hears.
 */
package com.ak.torch.base.listener;

public interface TorchAdLoaderListener {
    void onAdLoadSuccess(String msg);

    void onAdLoadFailed(int code, String msg);

    void onAdShow();

    void onAdClick();
}
