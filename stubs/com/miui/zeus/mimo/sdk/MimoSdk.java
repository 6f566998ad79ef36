/*
 * Stand-in for the MiMo ad SDK's setup, which cannot be had here: init succeeds when the app id,
 * key and token are all given, else fails; the ad workers load nothing before a successful init.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static boolean initialised;

    public static void init(Activity activity, String appId, String appKey, String appToken, final IMimoSdkListener listener) {
        initialised = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    listener.onSdkInitSuccess();
                } else {
                    listener.onSdkInitFailed();
                }
            }
        });
    }

    /** The stand-in's own: whether init succeeded. */
    public static boolean isInitialised() {
        return initialised;
    }
}
