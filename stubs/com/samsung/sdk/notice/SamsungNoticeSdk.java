/*
 * Stand-in for the Samsung notice screens, which cannot be had here. The login notice answers
 * "shown" (0); the quit notice answers "stay" (-1) unless a test's own call to quitWith(2) asks
 * for the answer that ends the process.
 */
package com.samsung.sdk.notice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.samsung.sdk.notice.callback.SamsungNoticeLoginCallback;
import com.samsung.sdk.notice.callback.SamsungNoticeQuitCallback;

public class SamsungNoticeSdk {
    private static int quitFlag = -1;

    /** For tests only: the flag the next quit notices answer. */
    public static void quitWith(int flag) {
        quitFlag = flag;
    }

    public static void showLoginNotice(Activity activity, String appId, String signValue, final SamsungNoticeLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.noticeLoginCallBack(0, "notice shown");
            }
        });
    }

    public static void showQuitNotice(Activity activity, final SamsungNoticeQuitCallback callback) {
        final int flag = quitFlag;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.noticeQuitCallBack(flag, flag == 2 ? "quit" : "continue playing");
            }
        });
    }
}
