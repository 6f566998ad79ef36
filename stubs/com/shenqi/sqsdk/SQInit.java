/*
 * Stand-in for the Shenqi ad SDK, which cannot be had here: its init, ready (state 0) for an app
 * id that is given, answered on the main looper.
 */
package com.shenqi.sqsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shenqi.sdk.listener.IInitListener;

public class SQInit {
    private static String appId;

    public static void Init(Activity activity, final String id, final IInitListener listener) {
        appId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(TextUtils.isEmpty(id) ? 1 : 0, TextUtils.isEmpty(id) ? "app id 为空" : "");
            }
        });
    }

    static boolean isReady() {
        return !TextUtils.isEmpty(appId);
    }
}
