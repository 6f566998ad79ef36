/*
 * Stand-in for the Baidu standalone (DK) platform, which cannot be had here. Init answers 5001,
 * or once the code of a test's own call to answerInit(code); login answers 7000 with a player
 * built from the game's package, or once the code of a test's own call to answerLogin(code). The
 * pay centre answers 3012 (cancelled) unless a test's own call to payWith(code) sets its answer
 * (3010: paid). The exit screen answers that the player quits,
 * which finishes the game's activity only. Answers are posted to the main looper, as the real screens answer later.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DKPlatform {
    private static final DKPlatform instance = new DKPlatform();
    private static int initCode = 5001;
    private static int loginCode = 7000;
    private static int payCode = 3012;

    public static DKPlatform getInstance() {
        return instance;
    }

    /** For tests only: the next init answers this code, the ones after it 5001 again. */
    public static void answerInit(int code) {
        initCode = code;
    }

    /** For tests only: the next login answers this code, the ones after it 7000 again. */
    public static void answerLogin(int code) {
        loginCode = code;
    }

    /** For tests only: the code the pay centre answers for the next payments (3010: paid). */
    public static void payWith(int code) {
        payCode = code;
    }

    public void invokeBDInitApplication(Application application) {
    }

    public void init(Activity activity, boolean isLandscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callBack) {
        answer(callBack, "{\"function_code\":" + initCode + "}");
        initCode = 5001;
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callBack) {
        answer(callBack, "{\"function_code\":5001}");
    }

    public void invokeBDInit(Activity activity, IDKSDKCallBack callBack) {
        invokeBDLogin(activity, callBack);
    }

    public void invokeBDLogin(Activity activity, IDKSDKCallBack callBack) {
        int code = loginCode;
        loginCode = 7000;
        String uid = UUID.nameUUIDFromBytes(("dk:" + activity.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
        answer(callBack, code != 7000 ? "{\"function_code\":" + code + "}"
                : "{\"function_code\":7000,\"bd_uid\":\"" + uid + "\",\"bd_token\":\"token-" + uid + "\"}");
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo props, Object payChannel, Object extra, IDKSDKCallBack callBack) {
        answer(callBack, "{\"function_status_code\":" + payCode + "}");
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callBack) {
        answer(callBack, "exit");
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
    }

    private static void answer(final IDKSDKCallBack callBack, final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResponse(json);
            }
        });
    }
}
