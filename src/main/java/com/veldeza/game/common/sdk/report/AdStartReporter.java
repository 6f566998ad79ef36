/*
 * Sends the start event; all other fields come from the BaseAdReporter setters.
 */
package com.veldeza.game.common.sdk.report;

/**
 * @ClassName AdStartReporter
 * @Description Reports that the ad started playing.
 */

public class AdStartReporter extends BaseAdReporter {
    public AdStartReporter() {
        super("start");
    }
}
