/* Stand-in for the MiMo ad SDK's banner and interstitial worker, which cannot be had here. */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String adId);

    void load(String adId);

    boolean isReady();

    void show();
}
