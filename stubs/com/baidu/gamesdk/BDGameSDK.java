/*
 * Stand-in for the Baidu game SDK, which cannot be had here. Init answers 0 for settings with an
 * app id and key, else -1. Login answers 0 with a player built from the app id and the game's
 * package, or once the code of a test's own call to answerLogin(code). The cashier answers
 * unpaid (-1) unless a test's own call to payWith(true) makes it answer paid (0). An account
 * switch from the float window and an expired session come only from a test's own call. The exit
 * screen answers that the player quits, which finishes the game's activity only. Answers are
 * posted to the main looper, as the real screens answer later.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.PayOrderInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BDGameSDK {
    private static int appId;
    private static int loginCode;
    private static boolean paid;
    private static String uid;
    private static boolean floatViewShown;
    private static IResponse<Void> sessionListener;
    private static IResponse<Void> switchListener;

    /** For tests only: the next login answers this code, the ones after it 0 again. */
    public static void answerLogin(int code) {
        loginCode = code;
    }

    /** For tests only: whether the cashier answers the next payments paid. */
    public static void payWith(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests only: the player switches account from the float window, which answers code. */
    public static void switchAccount(int code) {
        if (floatViewShown) {
            switchListener.onResponse(code, "switch account", null);
        }
    }

    /** For tests only: the player's session expires. */
    public static void expireSession() {
        sessionListener.onResponse(0, "session invalid", null);
    }

    public static void initApplication(Application application) {
    }

    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        appId = setting.appId;
        final boolean valid = setting.appId > 0 && !TextUtils.isEmpty(setting.appKey);
        answer(response, valid ? 0 : -1, valid ? "init success" : "app id or key missing", null);
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        switchListener = listener;
    }

    public static void login(Activity activity, IResponse<Void> response) {
        int code = loginCode;
        loginCode = 0;
        if (code == 0) {
            uid = UUID.nameUUIDFromBytes((appId + ":" + activity.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
        }
        answer(response, code, code == 0 ? "login success" : "login failed", null);
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    public static String getLoginAccessToken() {
        return uid == null ? null : "token-" + uid;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static void pay(Activity activity, PayOrderInfo info, String extra, IResponse<PayOrderInfo> response) {
        answer(response, paid ? 0 : -1, paid ? "paid" : "pay cancelled", info);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGameExit();
            }
        });
    }

    private static <T> void answer(final IResponse<T> response, final int code, final String desc, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, desc, data);
            }
        });
    }
}
