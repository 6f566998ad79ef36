/*
 * Stand-in for the NotchFit library, which cannot be had here: it answers, on the main thread,
 * for a screen with no notch.
 */
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
    public static void fit(Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        // Unlike the real library, this never adjusts the activity's window.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onNotchReady(new NotchProperty(false, 0));
            }
        });
    }
}
