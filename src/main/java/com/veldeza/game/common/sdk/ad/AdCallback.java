/*
 * Two-outcome result contract for one ad play. Each outcome carries a message string.
 */
package com.veldeza.game.common.sdk.ad;

/**
 * @ClassName AdCallback
 * @Description Result of an ad play, relayed by AdManager on the main thread.
 */

public interface AdCallback {
    void onAdSuccess(String message);

    void onAdFailed(String message);
}
