/*
 * Sends the video event; only the event name differs from the other reporters.
 */
package com.veldeza.game.common.sdk.report;

/**
 * @ClassName AdVideoReporter
 * @Description Reports that the video part of the ad finished.
 */

public class AdVideoReporter extends BaseAdReporter {
    public AdVideoReporter() {
        super("video");
    }
}
