/*
 * Stand-in for the QQ Connect SDK, which cannot be had here: the player's profile, answered on the
 * main looper with a nickname made from the session's open id, or ret 100030 without a session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject info = new JSONObject();
        try {
            String openId = token.getOpenId();
            if (TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(openId)) {
                info.put("ret", 100030).put("msg", "用户未登录");
            } else {
                info.put("ret", 0).put("nickname", "QQ玩家" + openId.substring(0, 6));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(info);
            }
        });
    }
}
