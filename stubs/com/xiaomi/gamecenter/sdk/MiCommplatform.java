/*
 * Stand-in for the Xiaomi game center SDK (online login, cashier and exit dialog), which cannot be
 * had here. Init answers done; login answers success (0) with this device's account for the app,
 * a uid built from the app's package and a new session each time; the cashier answers cancelled
 * (-18004) and the exit dialog "stay" (-1). A test's own call to loginWith, payWith or exitWith
 * sets the code that the next answers give, the process-ending ones included. Answers are posted
 * to the main looper, as the real screens answer later.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static int loginCode = 0;
    private static int payCode = -18004;
    private static int exitCode = -1;

    /** For tests only: the code the next logins answer. */
    public static void loginWith(int code) {
        loginCode = code;
    }

    /** For tests only: the code the next payments answer. */
    public static void payWith(int code) {
        payCode = code;
    }

    /** For tests only: the code the next exit dialogs answer. */
    public static void exitWith(int code) {
        exitCode = code;
    }

    public static void Init(Activity activity, MiAppInfo appInfo, final OnInitProcessListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(Collections.<String>emptyList(), 0);
            }
        });
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        // The uid here depends only on the package, so every device and account shares it; the
        // real SDK's uid is that of the signed-in account.
        String uid = String.valueOf(UUID.nameUUIDFromBytes(activity.getPackageName()
                .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        final MiAccountInfo account = code == 0 ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        // buyInfo is never read, so any order answers the same code; the real cashier charges its
        // amount.
        final int code = payCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
