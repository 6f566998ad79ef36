/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: an interstitial. It loads, then
 * shows when asked in a window of its own over the game, which its close button closes.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.params.NativeAdError;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdViews.load(posId, new AdViews.Load() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.toString());
            }

            @Override
            public void loaded() {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onAdFailed(new NativeAdError(-1, "no ad loaded").toString());
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(AdViews.ad(activity, "广告 " + posId, Color.rgb(0x2E, 0x7D, 0x32), listener, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }));
        dialog.show();
        listener.onAdShow();
    }
}
