/*
 * Posts the chosen gift package's id to the gift-code endpoint; the code or the error comes back
 * through the caller's RequestCallback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Gets the player a code of one gift package.
 */
public class GiftCodeRequest extends BaseRequest {

    /**
     * Takes the int id a GiftBean carries; set it before request.
     */
    public void setGiftId(int giftId) {
        put("giftId", giftId);
    }

    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_GIFT_CODE, callback);
    }
}
