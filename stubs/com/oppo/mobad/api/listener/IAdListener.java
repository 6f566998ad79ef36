/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: what a banner or an
 * interstitial reports.
 */
package com.oppo.mobad.api.listener;

public interface IAdListener {
    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String error);

    void onAdClick();
}
