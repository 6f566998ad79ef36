/*
 * Each setter stores one string under the key of the same name, and send posts them with the
 * channel to the login endpoint. A setter left uncalled adds no key, a null argument removes the
 * key, and calling a setter twice keeps the last value.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;

/**
 * @ClassName LoginRequest
 * @Description Logs the channel's player in to the server, which answers user_id and uuid. The
 * token and the other setters carry the channel's login credentials.
 */

public class LoginRequest extends BaseRequest {
    /**
     * Which of these setters a channel fills depends on that channel's login; none is required
     * here.
     */
    public void setToken(String token) {
        put("token", token);
    }

    public void setAccessToken(String accessToken) {
        put("accessToken", accessToken);
    }

    public void setOpenId(String openId) {
        put("openId", openId);
    }

    public void setLoginType(String loginType) {
        put("loginType", loginType);
    }

    public void setAppId(String appId) {
        put("appId", appId);
    }

    public void setSessionId(String sessionId) {
        put("sessionId", sessionId);
    }

    public void setSignValue(String signValue) {
        put("signValue", signValue);
    }

    public void setFingerprint(String fingerprint) {
        put("fingerprint", fingerprint);
    }

    public void setExt(String ext) {
        put("ext", ext);
    }

    public void setBindUid(String bindUid) {
        put("bindUid", bindUid);
    }

    public void setBindType(String bindType) {
        put("bindType", bindType);
    }

    public void setBindUser(String bindUser) {
        put("bindUser", bindUser);
    }

    public void setUid(String uid) {
        put("uid", uid);
    }

    /**
     * Can be called again to retry: the parameters stay in the object, and each call posts its own
     * snapshot on a new thread.
     */
    public void send(Context context, RequestCallback callback) {
        post(context, SdkConstants.LOGIN, callback);
    }
}
