/*
 * Attaches a whole UserBean to the request and posts it to the real-name endpoint; the answer
 * reaches the caller's RequestCallback.
 */
package com.veldeza.game.kkk.net;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;
import com.veldeza.game.kkk.entity.UserBean;

/**
 * Sends the player's real name and identity number for verification.
 */
public class RealNameRequest extends BaseRequest {

    public void setUserBean(UserBean userBean) {
        // Set this before send, which posts the request.
        putBean("userBean", userBean);
    }

    public void send(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_REAL_NAME, callback);
    }
}
