/*
 * Sends the award event with awardStatus added as the exact string passed in, e.g. "1".
 */
package com.veldeza.game.common.sdk.report;

/**
 * @ClassName AdAwardReporter
 * @Description Reports whether the reward of the ad was reached ("1").
 */

public class AdAwardReporter extends BaseAdReporter {
    public AdAwardReporter() {
        super("award");
    }

    public void setAwardStatus(String awardStatus) {
        put("awardStatus", awardStatus);
    }
}
