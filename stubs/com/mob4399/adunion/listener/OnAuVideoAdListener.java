/* Stand-in for the 4399 ad union SDK's listener of a rewarded video's events, which cannot be had here. */
package com.mob4399.adunion.listener;

public interface OnAuVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String message);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
