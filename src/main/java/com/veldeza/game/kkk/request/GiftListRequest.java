/*
 * Adds no parameters of its own and posts to the gift-list endpoint; the answer arrives through
 * the caller's RequestCallback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Fetches the game's gift packages.
 */
public class GiftListRequest extends BaseRequest {

    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_GIFT_LIST, callback);
    }
}
