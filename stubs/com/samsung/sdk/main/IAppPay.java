/*
 * Stand-in for the Samsung (iAppPay) login and cashier, which cannot be had here. Login answers
 * success with a sign value built from the caller's; the cashier answers unpaid (cancelled) unless
 * a test's own call to payWith(key) makes it answer paid, signed with that key. Answers are posted
 * to the main looper, as the real screens answer later.
 */
package com.samsung.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.samsung.interfaces.callback.ILoginResultCallback;
import com.samsung.interfaces.callback.IPayResultCallback;

import java.util.Collections;

public class IAppPay {
    private static String paidKey;

    /** For tests only: the next payments answer paid, signed with the given key. */
    public static void payWith(String key) {
        paidKey = key;
    }

    public static void init(Activity activity, int orientation, String appId, String acId) {
    }

    public static void startLogin(Activity activity, final String signValue, final ILoginResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(IAppPayOrderUtils.sign(signValue, "login"), Collections.<String, String>emptyMap());
            }
        });
    }

    public static void startPay(Activity activity, String signValue, final String transdata, final IPayResultCallback callback) {
        final String key = paidKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key == null) {
                    callback.onPayResult(2, "", "cancelled");
                } else {
                    callback.onPayResult(0, IAppPayOrderUtils.sign(transdata, key), "paid");
                }
            }
        });
    }
}
