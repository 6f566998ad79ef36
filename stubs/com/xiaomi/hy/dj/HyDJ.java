/*
 * Stand-in for the Xiaomi standalone pay SDK (HyDJ), which cannot be had here. Init answers done
 * when both the app id and key are given, else fails; the Alipay, QQ and WeChat cashiers answer
 * cancelled, naming the way, unless a test's own call to payWith(true) makes them answer paid with
 * the purchase's order id. Answers are posted to the main looper, as the real screens answer later.
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.hy.dj.purchase.FeePurchase;

public class HyDJ {
    private static final HyDJ instance = new HyDJ();
    private static boolean paid;

    /** For tests only: whether the next payments answer paid. */
    public static void payWith(boolean isPaid) {
        paid = isPaid;
    }

    public static void init(Context context, String appId, String appKey, final InitCallback callback) {
        final boolean done = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    callback.onInitCompleted();
                } else {
                    callback.onInitFail("app id or key missing");
                }
            }
        });
    }

    public static HyDJ getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void aliPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay("alipay", purchase, callback);
    }

    public void qqPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay("qqpay", purchase, callback);
    }

    public void wxPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay("wxpay", purchase, callback);
    }

    private static void pay(final String way, final FeePurchase purchase, final PayResultCallback callback) {
        // The fee and the chosen app play no part here; the real SDK charges the fee through that
        // app.
        final boolean isPaid = paid;
        post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) {
                    callback.onSuccess(purchase.getCpOrderId());
                } else {
                    callback.onError(1, way + " cancelled");
                }
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
