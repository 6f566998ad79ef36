/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: a banner. Its view is there
 * before it loads; once loaded the ad shows in it, and its close button or destroyAd empties it.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.params.NativeAdError;

public class BannerAd {
    private final Activity activity;
    private final String posId;
    private final LinearLayout view;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
        view = new LinearLayout(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return view;
    }

    public void destroyAd() {
        view.removeAllViews();
    }

    public void loadAd() {
        AdViews.load(posId, new AdViews.Load() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.toString());
            }

            @Override
            public void loaded() {
                listener.onAdReady();
                view.removeAllViews();
                view.addView(AdViews.ad(activity, "广告 " + posId, Color.rgb(0x33, 0x66, 0xCC), listener, new Runnable() {
                    @Override
                    public void run() {
                        view.removeAllViews();
                    }
                }));
                listener.onAdShow();
            }
        });
    }
}
