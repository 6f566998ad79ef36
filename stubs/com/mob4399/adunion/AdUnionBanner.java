/*
 * Stand-in for the 4399 ad union SDK's banner, which cannot be had here: a loaded banner is handed
 * to the listener as a strip with no parent, for the game to place.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    public void loadBanner(Activity activity, String adCode, final OnAuBannerAdListener listener) {
        new AdScreen(activity, adCode) {
            @Override
            void loaded() {
                listener.onBannerLoaded(make(false));
            }

            @Override
            void failed(String why) {
                listener.onBannerFailed(why);
            }

            @Override
            void clicked() {
                listener.onBannerClicked();
            }

            @Override
            void closed() {
                listener.onBannerClosed();
            }
        }.load();
    }
}
