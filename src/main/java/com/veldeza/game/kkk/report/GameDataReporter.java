/*
 * Holds one KkkLoginCallback and passes each report's string to the matching method. hasCallback
 * logs the payload and returns false when no callback is set, which is how reports get dropped.
 */
package com.veldeza.game.kkk.report;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.kkk.bridge.KkkLoginCallback;

/**
 * The one bridge from the platform's screens to KkkSdk: every report reaches the callback that
 * KkkSdk set last. Callers are on the main thread. With no callback set, reports are dropped.
 */
public class GameDataReporter {

    /**
     * Created lazily; getInstance is synchronized so two threads cannot create two instances.
     */
    private static GameDataReporter instance;
    /**
     * A single slot: setLoginCallback replaces the previous receiver, and setting null turns every
     * report into a logged drop.
     */
    private KkkLoginCallback loginCallback;

    public static synchronized GameDataReporter getInstance() {
        if (instance == null) {
            instance = new GameDataReporter();
        }
        return instance;
    }

    public void setLoginCallback(KkkLoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * {"login_type", "login_msg"}: 0 normal login, 1 account switch, 2 login refused.
     */
    public void reportLoginType(String json) {
        if (hasCallback(json)) {
            loginCallback.onLoginCheck(json);
        }
    }

    /**
     * A login's bind info {user_id, bind_uid, bind_user, bind_type}: from a saved user, the offline
     * placeholder, the phone login's answer, or a third-party login (WeChat, QQ or visitor).
     */
    public void reportBindInfo(String json) {
        if (hasCallback(json)) {
            loginCallback.onLoginSuccess(json);
        }
    }

    public void reportGiftCode(String json) {
        if (hasCallback(json)) {
            loginCallback.onGiftCode(json);
        }
    }

    /**
     * A finished share, with the saved role.
     */
    public void reportShareSuccess(String json) {
        if (hasCallback(json)) {
            loginCallback.onShareSuccess(json);
        }
    }

    public void reportOpenForum(String type) {
        if (hasCallback(type)) {
            loginCallback.onOpenForum(type);
        }
    }

    /**
     * Logs the payload itself, so a dropped report still shows in the error log what was lost.
     */
    private boolean hasCallback(String what) {
        if (loginCallback == null) {
            LogUtils.e("GameDataReporter: no callback for " + what);
        }
        return loginCallback != null;
    }
}
