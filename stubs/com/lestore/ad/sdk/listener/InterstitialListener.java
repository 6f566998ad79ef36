// Stand-in for the Lenovo ad SDK (cannot be had here): what an interstitial tells the game.
package com.lestore.ad.sdk.listener;

public interface InterstitialListener {
    void onInterstitialShowSuccess(String s);

    void onInterstitialRequestFailed(String s);

    void onInterstitialDismiss();
}
