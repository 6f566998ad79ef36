/*
 * Stand-in for YSDK, the app store's login, pay and share SDK, which cannot be had here. A login
 * answers through the listener set with setUserListener with a user built from the platform asked
 * for and this app, kept as the login record (in the app's preferences) until logout. A recharge
 * answers unpaid (cancelled) unless a test's own call to payWith sets another answer. Answers are
 * posted to the main looper, as the real screens answer later.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class YSDKApi {
    private static Activity activity;
    private static UserListener userListener;
    private static int loginFlag;
    private static int payRet;
    private static int payState = 1;
    private static int payFlag;

    /** For tests only: the flag that the next login answers (0: logged in); once. */
    public static void loginWith(int flag) {
        loginFlag = flag;
    }

    /** For tests only: how the next recharges answer: ret, then payState (ret 0) or flag (ret not 0). */
    public static void payWith(int ret, int state, int flag) {
        payRet = ret;
        payState = state;
        payFlag = flag;
    }

    /** The activity given to onCreate, for the stand-in's other classes. */
    public static Activity getActivity() {
        return activity;
    }

    public static void onCreate(Activity a) {
        activity = a;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** Fills ret with the kept login and answers its platform; None (0) when there is none. */
    public static int getLoginRecord(UserLoginRet ret) {
        SharedPreferences record = record();
        ret.platform = record.getInt("platform", ePlatform.None.val());
        ret.open_id = record.getString("open_id", "");
        ret.token = record.getString("token", "");
        ret.pf = record.getString("pf", "");
        ret.pf_key = record.getString("pf_key", "");
        return ret.platform;
    }

    /**
     * No login screen opens here; the real SDK starts QQ or WeChat for the player to sign in.
     */
    public static void login(final ePlatform platform) {
        final int flag = loginFlag;
        loginFlag = 0;
        post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.flag = flag;
                ret.ret = flag == 0 ? 0 : 1;
                ret.platform = platform.val();
                if (flag == 0) {
                    String openId = hash(platform + ":" + activity.getPackageName());
                    record().edit().putInt("platform", platform.val()).putString("open_id", openId)
                            .putString("token", hash("token:" + openId))
                            .putString("pf", "ysdk_" + platform.name().toLowerCase())
                            .putString("pf_key", hash("pf_key:" + openId)).apply();
                    getLoginRecord(ret);
                }
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        record().edit().clear().apply();
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ext, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = payRet;
        ret.payState = payState;
        ret.flag = payFlag;
        ret.extendInfo = ext;
        if (payRet == 0 && payState == 0) {
            ret.realSaveNum = saveValue.isEmpty() ? 0 : Integer.parseInt(saveValue);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static String getVersion() {
        // A fixed text, whereas the real SDK reports its own version.
        return "ysdk-stand-in";
    }

    /**
     * handleIntent and the lifecycle calls below do nothing in this stub, unlike the real SDK,
     * which acts on them.
     */
    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onStop(Activity a) {
    }

    public static void onPause(Activity a) {
    }

    public static void onResume(Activity a) {
    }

    public static void onDestroy(Activity a) {
    }

    public static void onRestart(Activity a) {
    }

    private static SharedPreferences record() {
        return activity.getSharedPreferences("ysdk_login_record", Activity.MODE_PRIVATE);
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
