/*
 * Stand-in for the 4399 operate center (the online SDK: init, account login, recharge, quit
 * dialog), which cannot be had here. Init answers at once; login answers success (code 0) with
 * this device's 4399 account for the game key and a new state (token) each time, or fails (code
 * -1) when no game key was set; the recharge answers unpaid (code 1, cancelled; 2 with no
 * account logged in, 3 under 1 yuan) and the quit dialog "stay". A test's own call to loginWith,
 * rechargeWith or quitWith sets what the next answers give; switchAccount and logoutInCenter
 * stand for the player's switch and logout in the user center, the logout being the answer that
 * ends the game. Answers are posted to the main looper, as the real screens answer later.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OperateCenter {
    private static final OperateCenter instance = new OperateCenter();
    private static int loginCode = 0;
    private static int rechargeCode = 1;
    private static boolean quit;
    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private String packageName;
    private int account;
    private User user;
    private String server;

    /** For tests only: the code the next logins answer, 0 for success. */
    public static void loginWith(int code) {
        loginCode = code;
    }

    /** For tests only: the code the next recharges answer, 0 for paid. */
    public static void rechargeWith(int code) {
        rechargeCode = code;
    }

    /** For tests only: whether the next quit dialogs answer that the player quits. */
    public static void quitWith(boolean quits) {
        quit = quits;
    }

    /** For tests only: the player switches to another 4399 account in the user center. */
    public static void switchAccount() {
        instance.account++;
        instance.user = instance.newUser();
        final User user = instance.user;
        final OnInitGloabListener listener = instance.initListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSwitchUserAccountFinished(true, user);
            }
        });
    }

    /** For tests only: the player logs out in the user center. */
    public static void logoutInCenter() {
        instance.user = null;
        final OnInitGloabListener listener = instance.initListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUserAccountLogout(true, 0);
            }
        });
    }

    public static OperateCenter getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "online-stand-in";
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void init(Activity activity, final OnInitGloabListener listener) {
        initListener = listener;
        packageName = activity.getPackageName();
        final User current = user;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(current != null, current);
            }
        });
    }

    public void login(Activity activity, final OnLoginFinishedListener listener) {
        final int code = config == null || TextUtils.isEmpty(config.gameKey) ? -1 : loginCode;
        user = code == 0 ? newUser() : null;
        final User answer = user;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFinished(code == 0, code, answer);
            }
        });
    }

    public void recharge(Activity activity, int yuan, String orderId, String productName, final OnRechargeFinishedListener listener) {
        final int code = user == null ? 2 : yuan <= 0 ? 3 : rechargeCode;
        final String message = code == 0 ? "paid " + yuan + " yuan for " + productName + " (" + orderId + ")"
                : code == 2 ? "not logged in" : code == 3 ? "amount under 1 yuan" : code == 1 ? "recharge cancelled" : "recharge failed";
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRechargeFinished(code == 0, code, message);
            }
        });
    }

    public void setServer(String serverId) {
        server = serverId;
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        final boolean quits = quit;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQuitGame(quits);
            }
        });
    }

    public void destroy() {
        initListener = null;
        user = null;
        server = null;
    }

    private User newUser() {
        String uid = String.valueOf(UUID.nameUUIDFromBytes((packageName + ":" + config.gameKey + ":" + account)
                .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        return new User(uid, UUID.randomUUID().toString());
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public interface OnInitGloabListener {
        void onInitFinished(boolean isLogined, User user);

        void onUserAccountLogout(boolean fromUserCenter, int code);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int code, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String message);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean quit);
    }
}
