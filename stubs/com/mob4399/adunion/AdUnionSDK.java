/*
 * Stand-in for the 4399 ad union SDK's init, which cannot be had here; no ad network is reached.
 * Init succeeds when an app id is given, else fails; ads load only after it has succeeded.
 * Answers are posted to the main looper.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.text.TextUtils;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {
    static boolean initialised;

    public static void init(Activity activity, final String appId, final OnAuInitListener listener) {
        AdScreen.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed("no app id");
                } else {
                    initialised = true;
                    listener.onSucceed();
                }
            }
        });
    }
}
