/*
 * Stand-in for the Oppo game center SDK, which cannot be had here. It keeps the player's session
 * on this device. init takes the app secret; without one every call fails, and onExit throws.
 * Login signs in the device's account: an ssoid from the app's package, with a token from the
 * ssoid and the secret. The cashier, online and single-player, answers unpaid (1004, cancelled)
 * unless a test's own call to payWith sets another code, 0 being paid. The role upload needs a
 * signed-in player and a role id. The exit screen answers only when a test asks for the answer
 * that ends the game (exitWith(true)); else the player stays. Answers are posted to the main
 * looper, as the real screens answer later.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static String appSecret;
    private static Context appContext;
    private static int loginCode;
    private static int payCode;
    private static boolean exitAnswer;
    private String ssoid;

    static {
        reset();
    }

    public static void init(String secret, Context context) {
        appSecret = secret == null || secret.isEmpty() ? null : secret;
        appContext = context;
        instance.ssoid = null;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** For tests only: the code that the next logins answer, 0 being signed in. */
    public static void loginWith(int code) {
        loginCode = code;
    }

    /** For tests only: the code that the cashier answers a valid order with, 0 being paid. */
    public static void payWith(int code) {
        payCode = code;
    }

    /** For tests only: whether the next exit screens answer that the player leaves the game. */
    public static void exitWith(boolean leave) {
        exitAnswer = leave;
    }

    /** For tests only: every screen answers as it does unasked again. */
    public static void reset() {
        loginCode = 0;
        payCode = 1004;
        exitAnswer = false;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (appSecret == null) {
            fail(callback, "SDK未初始化", -1);
        } else if (loginCode != 0) {
            fail(callback, "登录失败", loginCode);
        } else {
            // No login screen appears in this stub. The ssoid is derived from the package name
            // alone, where the real SDK signs the player in through the game center.
            ssoid = hash(appContext.getPackageName()).substring(0, 16);
            succeed(callback, "登录成功");
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null) {
            fail(callback, "未登录", -1);
        } else {
            succeed(callback, "{\"token\":\"" + hash(appSecret + ":" + ssoid) + "\",\"ssoid\":\"" + ssoid + "\"}");
        }
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        if (ssoid == null) {
            fail(callback, "未登录", -1);
        } else {
            cashier(payInfo, callback);
        }
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, final SinglePayCallback callback) {
        // This stub never calls onCallCarrierPay, so that path of the callback is not exercised
        // here.
        cashier(payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                callback.onSuccess(resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                callback.onFailure(resultMsg, resultCode);
            }
        });
    }

    private static void cashier(PayInfo payInfo, ApiCallback callback) {
        if (appSecret == null) {
            fail(callback, "SDK未初始化", -1);
        } else if (payInfo.getOrderId() == null || payInfo.getOrderId().isEmpty() || payInfo.getAmount() <= 0) {
            fail(callback, "订单参数错误", -1);
        } else if (payCode == 0) {
            succeed(callback, "支付成功");
        } else {
            fail(callback, payCode == 1004 ? "支付取消" : "支付失败", payCode);
        }
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        if (ssoid == null || param.getRoleId() == null || param.getRoleId().isEmpty()) {
            fail(callback, "角色信息上报失败", -1);
        } else {
            succeed(callback, "角色信息上报成功");
        }
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        if (appSecret == null) {
            throw new IllegalStateException("GameCenterSDK.init has not run");
        }
        // No screen is shown in this stub, which calls exitGame only after exitWith(true). The
        // real onExit shows the game center's exit screen, and the player's choice there decides
        // whether exitGame is called.
        if (exitAnswer) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.exitGame();
                }
            });
        }
    }

    private static void succeed(final ApiCallback callback, final String resultMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(resultMsg);
            }
        });
    }

    private static void fail(final ApiCallback callback, final String resultMsg, final int resultCode) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(resultMsg, resultCode);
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
