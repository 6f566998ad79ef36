/*
 * Builds the phone-code login call: each setter stores one named parameter through put, and
 * request posts the stored parameters to the phone-login endpoint, with the server's answer going
 * to the callback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Logs in with the phone and the code texted to it; the server answers the bind info of the phone
 * account.
 */
public class PhoneLoginRequest extends BaseRequest {

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setCode(String code) {
        put("code", code);
    }

    /**
     * codeSign and timeout carry back the code_sign and timeout that SendCodeRequest's answer
     * gave, so the server can match this code to the text it sent; timeout stays a string here.
     */
    public void setCodeSign(String codeSign) {
        put("codeSign", codeSign);
    }

    public void setTimeout(String timeout) {
        put("timeout", timeout);
    }

    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_PHONE_LOGIN, callback);
    }
}
