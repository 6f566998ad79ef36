/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: what a banner reports.
 */
package com.oppo.mobad.api.listener;

public interface IBannerAdListener extends IAdListener {
}
