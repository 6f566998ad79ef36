/*
 * Stand-in for the 360 game center SDK (Matrix), which cannot be had here. Each screen the game
 * asks for starts ContainerActivity with the game's intent; its answer comes later on the main
 * looper through the game's callback. Every call is printed and kept in a record that runs and
 * tests read.
 * - setActivity: the game center asks the game to log in (function 2091); switchAccount() asks it
 *   to switch accounts (258), as the player would in the game center.
 * - login (257) and switch (258): errno 0 and an access token built from the account (loginAs,
 *   "player" by default) and the app; with no account the login fails (errno -1, no token).
 * - pay (1025, 1035, 1036): unpaid (error_code -1) unless a test's own call to payWith(0) sets it
 *   paid.
 * - exit (2050): which 1, stay, unless a test's own call to quitWith(2) asks for the answer that
 *   ends the process.
 * - account centre (2090) and the rest: no answer.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final List<Intent> screens = new CopyOnWriteArrayList<>();
    private static Activity gameActivity;
    private static CPCallBackMgr.MatrixCallBack gameCallBack;
    private static String account = "player";
    private static int payCode = -1;
    private static int quitWhich = 1;

    /** For tests: the account the next logins answer as; null: they fail. */
    public static void loginAs(String name) {
        account = name;
    }

    /** For tests only: the error_code the next payments answer, 0 for paid. */
    public static void payWith(int errorCode) {
        payCode = errorCode;
    }

    /** For tests only: the choice the next exit screens answer, 2 to end the process. */
    public static void quitWith(int which) {
        quitWhich = which;
    }

    /** The player's switch of account in the game center. */
    public static void switchAccount() {
        ask(258);
    }

    public static void initInApplication(Application application) {
        record("initInApplication");
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
        record("setActivity");
        gameActivity = activity;
        gameCallBack = callBack;
        ask(2091);
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, final IDispatcherCallback callback) {
        int function = intent.getIntExtra("function_code", 0);
        record("screen " + function);
        screens.add(intent);
        activity.startActivity(intent);
        final String answer = answer(activity, function);
        if (callback != null && answer != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(answer);
                }
            });
        }
    }

    public static void statEventInfo(Activity activity, Map<String, String> stat) {
        record("statEventInfo " + stat.get("type"));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent");
    }

    public static void onStart(Activity activity) {
        record("onStart");
    }

    public static void onStop(Activity activity) {
        record("onStop");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onRestart(Activity activity) {
        record("onRestart");
    }

    public static void destroy(Activity activity) {
        record("destroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode);
    }

    private static String answer(Activity activity, int function) {
        JSONObject answer = new JSONObject();
        try {
            switch (function) {
                case 257:
                case 258:
                    JSONObject data = new JSONObject();
                    if (account != null) {
                        data.put("access_token", account + "@" + activity.getPackageName());
                    }
                    return answer.put("errno", account != null ? 0 : -1).put("data", data).toString();
                case 1025:
                case 1035:
                case 1036:
                    return answer.put("error_code", payCode).put("error_msg", payCode == 0 ? "支付成功" : "支付取消").toString();
                case 2050:
                    return answer.put("which", quitWhich).toString();
                default:
                    return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void ask(final int function) {
        post(new Runnable() {
            @Override
            public void run() {
                gameCallBack.execute(gameActivity, function, "");
            }
        });
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    private static void record(String call) {
        System.out.println("Matrix " + call);
        calls.add(call);
    }
}
