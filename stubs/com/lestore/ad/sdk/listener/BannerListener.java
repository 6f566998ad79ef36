// Stand-in for the Lenovo ad SDK (cannot be had here): what a banner tells the game.
package com.lestore.ad.sdk.listener;

public interface BannerListener {
    void onBannerShowSuccess(String s);

    void onBannerRequestSuccess();

    void onBannerRequestFailed(String s);
}
