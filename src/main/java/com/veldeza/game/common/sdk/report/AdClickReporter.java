/*
 * Sends the click event with whatever scene, role and ids were set.
 */
package com.veldeza.game.common.sdk.report;

/**
 * @ClassName AdClickReporter
 * @Description Reports that the player clicked the ad.
 */

public class AdClickReporter extends BaseAdReporter {
    public AdClickReporter() {
        super("click");
    }
}
