/*
 * Stand-in for the UC game SDK's entry point, which cannot be had here. It answers each call with
 * an SDK event, posted to the main looper as the real screens answer later, to the @Subscribe
 * method of that number on the receiver registered last: init checks the game id (1, or 2 with the
 * reason); login signs in the device's account for that game, a sid from the game id and the app's
 * package (4, or 5 before init); pay checks the session and the order's values and answers unpaid
 * (8, cancelled) unless a test's own call to payPaid() sets it paid (7, with the order as
 * "response"); role data is kept for the session; exit answers nothing, as if the player stayed,
 * unless a test asks for the answer that ends the process (confirmExit(), 15).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private static String initFailure;
    private static String loginFailure;
    private static boolean paid;
    private static boolean exitConfirmed;

    private SDKEventReceiver receiver;
    private int gameId;
    private String sid;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    /** For tests only: the next inits fail with this reason (null: they succeed). */
    public static void failInit(String reason) {
        initFailure = reason;
    }

    /** For tests only: the next logins fail with this reason (null: they succeed). */
    public static void failLogin(String reason) {
        loginFailure = reason;
    }

    /** For tests only: the cashier answers a valid payment paid. */
    public static void payPaid() {
        paid = true;
    }

    /** For tests only: the exit screens answer that the player leaves the game. */
    public static void confirmExit() {
        exitConfirmed = true;
    }

    /** For tests only: every screen answers as it does unasked again, with no session. */
    public static void reset() {
        initFailure = null;
        loginFailure = null;
        paid = false;
        exitConfirmed = false;
        SDK.receiver = null;
        SDK.gameId = 0;
        SDK.sid = null;
        SDK.roleData = null;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) {
        Object info = params.get("gameParams");
        gameId = info instanceof ParamInfo ? ((ParamInfo) info).getGameId() : 0;
        sid = null;
        if (gameId <= 0) {
            gameId = 0;
            post(2, "gameId无效");
        } else if (initFailure != null) {
            gameId = 0;
            post(2, initFailure);
        } else {
            post(1);
        }
    }

    public void login(Activity activity, SDKParams params) {
        if (gameId == 0) {
            post(5, "SDK未初始化");
        } else if (loginFailure != null) {
            post(5, loginFailure);
        } else {
            sid = UUID.nameUUIDFromBytes((gameId + ":" + activity.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            post(4, sid);
        }
    }

    /** An online order (cpOrderId, signed, of the signed-in account) or a standalone one (cp_order_id). */
    public void pay(Activity activity, SDKParams params) {
        boolean online = params.containsKey("cpOrderId");
        String order = text(params, online ? "cpOrderId" : "cp_order_id");
        String amount = text(params, online ? "amount" : "order_amount");
        if (gameId == 0 || (online && sid == null)) {
            post(8, "用户未登录");
        } else if (order.isEmpty() || !isPositive(amount)
                || (online ? text(params, "accountId").isEmpty() || text(params, "sign").isEmpty()
                : text(params, "product_name").isEmpty())) {
            post(8, "订单参数错误");
        } else if (!paid) {
            post(8, "用户取消支付");
        } else {
            Bundle data = new Bundle();
            data.putString("response", "{\"orderId\":\"" + order + "\",\"amount\":\"" + amount + "\"}");
            post(7, data);
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        if (sid != null && !text(params, "roleId").isEmpty()) {
            roleData = params;
        }
    }

    public void exit(Activity activity, SDKParams params) {
        if (exitConfirmed) {
            post(15, "退出游戏");
        }
    }

    private static String text(SDKParams params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    private static boolean isPositive(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void post(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    dispatch(target, event, args);
                }
            }
        });
    }

    private static void dispatch(SDKEventReceiver target, int event, Object[] args) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                method.setAccessible(true);
                try {
                    method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
