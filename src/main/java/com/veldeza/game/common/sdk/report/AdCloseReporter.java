/*
 * Sends the close event through BaseAdReporter.report to the ad-event endpoint.
 */
package com.veldeza.game.common.sdk.report;

/**
 * @ClassName AdCloseReporter
 * @Description Reports that the ad was closed.
 */

public class AdCloseReporter extends BaseAdReporter {
    public AdCloseReporter() {
        super("close");
    }
}
