/*
 * Forwards a bind-info JSON string unchanged to GameDataReporter.reportBindInfo, which hands it to
 * the registered callback's onLoginSuccess or drops it if none is set.
 */
package com.veldeza.game.kkk.controller;

import com.veldeza.game.kkk.report.GameDataReporter;

/**
 * Hands a third-party login's bind info (bind_uid, bind_user, bind_type) on to KkkSdk's server
 * login.
 */
public class LoginController {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void bindLogin(String json) {
        GameDataReporter.getInstance().reportBindInfo(json);
    }
}
