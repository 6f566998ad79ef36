/*
 * Sends the game's order details, nested under payInfo, to the pay endpoint. The callback gets the
 * reply's data as a JSON string.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;

/**
 * @ClassName PayRequest
 * @Description Places an order; the server answers it with order_id and the channel's ext.
 */

public class PayRequest extends BaseRequest {
    /**
     * A null payInfo leaves the key out entirely.
     */
    public void setPayInfo(CommonPayInfoBean payInfo) {
        putBean("payInfo", payInfo);
    }

    public void send(Context context, RequestCallback callback) {
        post(context, SdkConstants.PAY, callback);
    }
}
