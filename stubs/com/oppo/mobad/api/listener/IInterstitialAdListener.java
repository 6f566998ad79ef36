/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: what an interstitial reports.
 */
package com.oppo.mobad.api.listener;

public interface IInterstitialAdListener extends IAdListener {
}
