/* Stand-in for the 4399 ad union SDK's listener of a banner's events, which cannot be had here. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View banner);

    void onBannerFailed(String message);

    void onBannerClicked();

    void onBannerClosed();
}
