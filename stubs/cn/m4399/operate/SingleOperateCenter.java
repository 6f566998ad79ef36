/*
 * Stand-in for the 4399 standalone SDK (its recharge, goods checked before delivery), which cannot
 * be had here. A recharge answers its listener unpaid: the order's check finds it not paid, so the
 * goods are not to be delivered; a test's own call to payWith(true) makes it answer paid, goods to
 * deliver for the order. Answers are posted to the main looper, as the real cashier answers later.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
    private static final SingleOperateCenter instance = new SingleOperateCenter();
    private static boolean paid;
    private SingleRechargeListener listener;

    /** For tests only: whether the next recharges answer paid. */
    public static void payWith(boolean isPaid) {
        paid = isPaid;
    }

    public static SingleOperateCenter getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "single-stand-in";
    }

    public void init(Activity activity, SingleRechargeListener listener) {
        this.listener = listener;
    }

    public void recharge(Activity activity, String amount, String productName, String orderId) {
        final boolean isPaid = paid;
        final SingleRechargeListener answer = listener;
        final RechargeOrder order = new RechargeOrder(orderId, amount, productName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.notifyDeliverGoods(isPaid, order);
                answer.onRechargeFinished(isPaid, isPaid ? "paid: " + order : "not paid: " + order);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface SingleRechargeListener {
        void onRechargeFinished(boolean success, String message);

        boolean notifyDeliverGoods(boolean success, RechargeOrder order);
    }
}
