/*
 * Stand-in for the QQ Connect SDK and the QQ app, which cannot be had here. Its answers go straight
 * to the listener on the main looper: a login gives a session made from the app id and this
 * phone's app; a share is done unless its local image is missing. Nothing is left for
 * onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, android.content.Intent data, IUiListener listener) {
        // Always false, with no call to the listener, whereas the real SDK passes the login or
        // share result from QQ to it.
        return false;
    }

    public boolean isQQInstalled(Context context) {
        // Always true, whereas the real SDK checks whether the QQ app is installed.
        return true;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token.getAccessToken()) && !TextUtils.isEmpty(token.getOpenId());
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        // No QQ screen is shown, and the activity and scope are ignored; the session is built
        // here.
        String player = token.getAppId() + ":" + context.getPackageName();
        final JSONObject session = new JSONObject();
        try {
            session.put("ret", 0).put("openid", hash("openid:" + player))
                    .put("access_token", hash("token:" + player + ":" + System.nanoTime()))
                    .put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(session);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final String image = params.getString("imageLocalUrl");
        answer(new Runnable() {
            @Override
            public void run() {
                if (image != null && !new File(image).isFile()) {
                    listener.onError(new UiError(-6, "图片不存在", image));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
