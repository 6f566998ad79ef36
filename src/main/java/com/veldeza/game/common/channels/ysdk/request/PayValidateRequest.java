/*
 * Channel pay-check request. It extends the common PayValidateRequest, adds setters for the extra
 * fields, and sends through the inherited request call.
 */
package com.veldeza.game.common.channels.ysdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonQQPayValidateBean;

/**
 * @ClassName PayValidateRequest
 * @Description The YSDK pay check: the order, the YSDK login values that the server needs to take
 * the game coins saved by the recharge, and how many were saved.
 */

public class PayValidateRequest extends com.veldeza.game.common.sdk.request.PayValidateRequest {
    public void setPayValidate(CommonPayValidateBean payValidate) {
        setPayValidateBean(payValidate);
    }

    public void setQqPayValidate(CommonQQPayValidateBean qqPayValidate) {
        // Stored as a nested bean under qqPayValidate, while the order itself goes in through the
        // parent's setPayValidateBean.
        putBean("qqPayValidate", qqPayValidate);
    }

    public void setSaveNum(int saveNum) {
        // saveNum is sent as a plain number field.
        put("saveNum", saveNum);
    }

    public void send(Context context, RequestCallback callback) {
        request(context, callback);
    }
}
