/*
 * Stand-in for the Vivo union SDK (account, cashier, role report, exit dialog), which cannot be had
 * here. Login answers the registered account listener with a Vivo user made from the app id and the
 * game's package. The cashier checks the order it is given ("-3" when the order, signature or price
 * is missing) and otherwise answers unpaid ("-1", cancelled) unless a test's own call to
 * payWith(code) sets another result code, "0" for paid. The exit dialog answers "cancel" unless a
 * test's own call to exitWith(true) confirms it. Answers are posted to the main looper, as the real
 * screens answer later.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VivoUnionSDK {
    private static String appId;
    private static VivoAccountCallback accountCallback;
    private static String payCode = "-1";
    private static boolean exitConfirmed;

    /** For tests only: the result code that the next payments answer, "0" for paid. */
    public static void payWith(String resultCode) {
        payCode = resultCode;
    }

    /** For tests only: whether the next exit dialogs are confirmed. */
    public static void exitWith(boolean confirm) {
        exitConfirmed = confirm;
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        VivoUnionSDK.appId = appId;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        // The open id rests only on the app id and package, so every device and account logs in as
        // one user; the real SDK answers with the account the player signs in with.
        final String openId = id("open:" + appId + ":" + activity.getPackageName());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, id("token:" + openId));
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.d("VivoUnionSDK", "role reported: " + roleInfo);
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        payNow(activity, payInfo, callback, 0);
    }

    public static void payNow(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback, int payType) {
        // Beyond these three fields nothing of the order is checked and nothing is charged, while
        // the real cashier charges the player.
        final String code = TextUtils.isEmpty(payInfo.transNo) || TextUtils.isEmpty(payInfo.vivoSignature)
                || TextUtils.isEmpty(payInfo.productPrice) ? "-3" : payCode;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(payInfo.transNo, "0".equals(code), code);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        final boolean confirm = exitConfirmed;
        post(new Runnable() {
            @Override
            public void run() {
                if (confirm) {
                    callback.onExitConfirm();
                } else {
                    callback.onExitCancel();
                }
            }
        });
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
