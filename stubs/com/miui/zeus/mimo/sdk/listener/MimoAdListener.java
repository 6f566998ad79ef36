/* Stand-in for the MiMo ad SDK's ad listener, which cannot be had here. */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdLoaded(int size);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onStimulateSuccess();
}
