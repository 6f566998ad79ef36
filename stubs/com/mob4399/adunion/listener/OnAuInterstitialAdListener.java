/* Stand-in for the 4399 ad union SDK's listener of an interstitial's events, which cannot be had here. */
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
