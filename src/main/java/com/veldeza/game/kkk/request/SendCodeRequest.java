/*
 * Asks the server to text a login code: phone, type and userId are stored as named parameters
 * through put, and request posts them to the send-code endpoint, with the answer going to the
 * callback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Has the server text a login code to the phone; it answers code_sign and timeout, which the login
 * sends back.
 */
public class SendCodeRequest extends BaseRequest {

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_SEND_CODE, callback);
    }
}
