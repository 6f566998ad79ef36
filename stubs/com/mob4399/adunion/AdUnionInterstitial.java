/*
 * Stand-in for the 4399 ad union SDK's interstitial, which cannot be had here: it loads when made
 * and shows over the game once it is loaded and asked to show, whichever comes last.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial extends AdScreen {
    private final OnAuInterstitialAdListener listener;
    private boolean asked;

    public AdUnionInterstitial(Activity activity, String adCode, OnAuInterstitialAdListener listener) {
        super(activity, adCode);
        this.listener = listener;
        load();
    }

    public void show() {
        asked = true;
        if (loaded) {
            showOver();
        }
    }

    @Override
    void loaded() {
        listener.onInterstitialLoaded();
        if (asked) {
            showOver();
        }
    }

    @Override
    void failed(String why) {
        listener.onInterstitialLoadFailed(why);
    }

    @Override
    void clicked() {
        listener.onInterstitialClicked();
    }

    @Override
    void closed() {
        listener.onInterstitialClosed();
    }
}
