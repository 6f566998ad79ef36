/*
 * Stand-in for the Oppo game center SDK, which cannot be had here: the answer of a single-player
 * game's pay.
 */
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);

    void onCallCarrierPay(PayInfo payInfo, boolean result);
}
