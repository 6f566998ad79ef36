/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: what a native template ad reports.
 */
package com.oppo.mobad.api.listener;

import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {
    void onAdSuccess(List<INativeTempletAdView> views);

    void onAdFailed(NativeAdError error);

    void onAdClick(INativeTempletAdView view);

    void onAdShow(INativeTempletAdView view);

    void onAdClose(INativeTempletAdView view);

    void onRenderSuccess(INativeTempletAdView view);

    void onRenderFailed(NativeAdError error, INativeTempletAdView view);
}
