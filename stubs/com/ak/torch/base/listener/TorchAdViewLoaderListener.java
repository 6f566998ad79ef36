/*
 * Stand-in for the Torch ad SDK (360's ads), which cannot be had here: the listener of a banner
 * or an interstitial.
 */
package com.ak.torch.base.listener;

public interface TorchAdViewLoaderListener extends TorchAdLoaderListener {
    void onAdClose();
}
