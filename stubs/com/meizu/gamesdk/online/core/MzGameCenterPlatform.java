/*
 * Stand-in for the Meizu online game SDK, which cannot be had here; the standalone SDK's platform
 * hands on to it. init keeps the app id and key; login signs in the device's current account, a
 * uid from the app's package, the app id and the account number, with a session from the app key
 * and the uid. The cashier checks the session and the order (this app's, an order id, a positive
 * amount, a sign) and answers unpaid (2, cancelled) unless a test's own call to payWith(0) sets it
 * paid. The exit screen answers "go on playing" (2) unless a test asks for the answer that ends
 * the process (exitWith(1)). The game bar's account switch signs in the next account and answers
 * the login listener again. Answers are posted to the main looper, as the SDK's screens answer
 * later.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MzGameCenterPlatform {
    private static String appId;
    private static String appKey;
    private static String packageName;
    private static MzLoginListener loginListener;
    private static String uid;
    private static int account;
    private static int loginCode;
    private static int payCode;
    private static int exitCode;

    static {
        reset();
    }

    /** For tests only: the code that the next logins answer. */
    public static void loginWith(int code) {
        loginCode = code;
    }

    /** For tests only: the code that the cashier answers a valid order with. */
    public static void payWith(int code) {
        payCode = code;
    }

    /** For tests only: the code that the next exit screens answer. */
    public static void exitWith(int code) {
        exitCode = code;
    }

    /** For tests only: every screen answers as it does unasked again, on the first account. */
    public static void reset() {
        loginCode = 0;
        payCode = 2;
        exitCode = 2;
        account = 0;
    }

    public static void init(Activity activity, String id, String key) {
        appId = id;
        appKey = key;
        packageName = activity.getPackageName();
    }

    public static void login(Activity activity, MzLoginListener listener) {
        loginListener = listener;
        answerLogin();
    }

    /** The player switches to the next account in the game bar. */
    static void switchAccount() {
        account++;
        answerLogin();
    }

    private static void answerLogin() {
        final MzLoginListener listener = loginListener;
        final int code = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 1 : loginCode;
        uid = code == 0 ? hash(packageName + ":" + appId + ":" + account).substring(0, 16) : null;
        final MzAccountInfo info = code == 0 ? new MzAccountInfo(uid, hash(appKey + ":" + uid)) : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginResult(code, info, code == 0 ? "" : "登录失败");
            }
        });
    }

    public static void payOnline(Activity activity, Bundle order, final MzPayListener listener) {
        final int code;
        final String message;
        String amount = order.getString("amount", "");
        if (uid == null) {
            code = 1;
            message = "未登录";
        } else if (!TextUtils.equals(appId, order.getString("orderAppid"))
                || TextUtils.isEmpty(order.getString("orderId")) || TextUtils.isEmpty(order.getString("sign"))
                || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            code = 3;
            message = "订单信息有误";
        } else {
            code = payCode;
            message = code == 0 ? "支付成功" : code == 2 ? "取消支付" : "支付失败";
        }
        final Bundle answer = new Bundle();
        answer.putString("orderId", order.getString("orderId"));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(code, answer, message);
            }
        });
    }

    public static void submitRoleInfo(Activity activity, Bundle role) {
        if (uid == null) {
            throw new IllegalStateException("未登录");
        }
        Log.d("MzGameCenter", "role of " + uid + ": " + role);
    }

    public static void exitSDK(Activity activity, final MzExitListener listener) {
        final int code = exitCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.callback(code, code == 1 ? "退出游戏" : "继续游戏");
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
