/*
 * Stand-in for the Bilibili game SDK, which cannot be had here. initialize checks the merchant, app
 * and server ids and the app key; login signs in the device's current account: a numeric uid from
 * the app's package and the account number, a user name and a token from the uid and the app key.
 * After a test's loginWith(code) the login fails with that code instead (a code above 0 is a
 * failed login, below 0 an error). The cashier checks the session and the order, then answers
 * unpaid (onFailed, code 1, cancelled) unless a test's own call to payWith(0) sets it paid; an
 * order out of session or without its sign is an error. Role calls are kept in reports. The exit
 * screen answers "stay" (no answer) unless a test asks for the quit, which ends the process
 * (quitOnExit). logoutInSdk stands for the player leaving the account in the SDK's own window: the
 * account listener hears it, and the next login is the next account. Answers are posted to the
 * main looper, as the real screens answer later.
 */
package com.bsgamesdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BSGameSdk {
    private static final BSGameSdk INSTANCE = new BSGameSdk();
    private static int loginCode;
    private static int payCode;
    private static boolean quit;
    private static int account;
    /** The role calls the SDK got, as "createRole roleId roleName" and "notifyZone serverId roleId". */
    public static final List<String> reports = new ArrayList<>();
    private String packageName;
    private String appKey;
    private String uid;
    private AccountCallBackListener accountListener;

    static {
        reset();
    }

    public static void initialize(boolean debug, Activity activity, String merchantId, String appId, String serverId,
                                  String appKey, final InitCallbackListener listener, ExitCallbackListener exitListener) {
        final boolean ready = !isEmpty(merchantId) && !isEmpty(appId) && !isEmpty(serverId) && !isEmpty(appKey);
        INSTANCE.packageName = activity.getPackageName();
        INSTANCE.appKey = ready ? appKey : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    public static BSGameSdk getInstance() {
        return INSTANCE;
    }

    /** For tests only: the code that the next logins fail with (0: they sign in). */
    public static void loginWith(int code) {
        loginCode = code;
    }

    /** For tests only: the code that the cashier answers a valid order with (0: paid). */
    public static void payWith(int code) {
        payCode = code;
    }

    /** For tests only: the exit screen answers that the player quits, which ends the process. */
    public static void quitOnExit() {
        quit = true;
    }

    /** For tests only: every screen answers as it does unasked again, on the first account. */
    public static void reset() {
        loginCode = 0;
        payCode = 1;
        quit = false;
        account = 0;
        reports.clear();
    }

    /** For tests only: the player logs out in the SDK's own window, as it tells the game. */
    public static void logoutInSdk() {
        account++;
        INSTANCE.uid = null;
        final AccountCallBackListener listener = INSTANCE.accountListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAccountInvalid();
            }
        });
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    public void login(final CallbackListener listener) {
        final int code = appKey == null ? -1 : loginCode;
        final Bundle data = new Bundle();
        if (code == 0) {
            uid = String.valueOf(Long.parseLong(hash(packageName + ":" + account).substring(0, 7), 16));
            data.putString("uid", uid);
            data.putString("username", "bili_" + uid);
            data.putString("access_token", hash(appKey + ":" + uid));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess(data);
                } else if (code > 0) {
                    listener.onFailed(new BSGameSdkError(code, "登录失败"));
                } else {
                    listener.onError(new BSGameSdkError(code, code == -1 ? "SDK未初始化" : "登录异常"));
                }
            }
        });
    }

    public void pay(int uid, String username, String roleName, String serverId, int totalFee, int gameMoney,
                    final String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, final OrderCallbackListener listener) {
        final int code;
        if (this.uid == null || !this.uid.equals(String.valueOf(uid))) {
            code = -1;
        } else if (totalFee <= 0 || isEmpty(outTradeNo) || isEmpty(orderSign)) {
            code = -2;
        } else {
            code = payCode;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess(outTradeNo, "BS" + hash(outTradeNo).substring(0, 16));
                } else if (code > 0) {
                    listener.onFailed(outTradeNo, new BSGameSdkError(code, code == 1 ? "用户取消支付" : "支付失败"));
                } else {
                    listener.onError(outTradeNo, new BSGameSdkError(code, code == -1 ? "账号未登录" : "订单参数错误"));
                }
            }
        });
    }

    public void createRole(String roleName, String roleId) {
        reports.add("createRole " + roleId + " " + roleName);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        reports.add("notifyZone " + serverId + " " + roleId);
    }

    /**
     * This gives a fixed word, where the Bilibili SDK gives its own version.
     */
    public String sdkVersion() {
        return "stand-in";
    }

    public void exit(final ExitCallbackListener listener) {
        if (quit) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onExit();
                }
            });
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
