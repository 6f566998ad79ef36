/*
 * Sends one order's details, nested under payValidateBean, to the pay-validate endpoint. Success
 * and failure arrive through the callback on the main thread.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;

/**
 * @ClassName PayValidateRequest
 * @Description Asks whether an order was paid. A paid order is answered with the game's pay
 * payload {"order_id","cp_product_id","secret_code"}; an unpaid one with a failure.
 */

public class PayValidateRequest extends BaseRequest {
    public void setPayValidateBean(CommonPayValidateBean payValidateBean) {
        putBean("payValidateBean", payValidateBean);
    }

    /**
     * Repeated calls on one object each post the same parameters again.
     */
    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.PAY_VALIDATE, callback);
    }
}
