/*
 * Stand-in for the Yomob (TGSDK) ad SDK, which cannot be had here. initialize answers whether the
 * app key is there; preloadAd readies the ads of an initialized app; an ad of any named scene can
 * then be shown, and plays on the game's screen to its end: shown, clicked, completed and closed
 * with its reward reached (showDetail). Answers are posted to the main looper, as the real ads
 * answer later.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.TGBannerType;

import java.util.Collections;

public class TGSDK {
    private static String appKey;
    private static boolean ready;
    private static ITGADListener listener;

    public static void initialize(Context context, final String key, final TGSDKServiceResultCallBack callBack) {
        appKey = key == null || key.isEmpty() ? null : key;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    callBack.onFailure(null, "app key is empty");
                } else {
                    callBack.onSuccess(null, Collections.singletonMap("appKey", key));
                }
            }
        });
    }

    public static void preloadAd(Context context) {
        ready = appKey != null;
    }

    public static boolean couldShowAd(String sceneId) {
        return ready && sceneId != null && !sceneId.isEmpty();
    }

    /** The banner's place is the game's; this stand-in shows its ads on the whole screen. */
    public static void setBannerConfig(String sceneId, TGBannerType type, int x, int y, int width, int height, int interval) {
    }

    public static void showAd(Context context, final String sceneId) {
        final boolean shown = couldShowAd(sceneId);
        final ITGADListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    l.onShowFailed(sceneId, "", "ad not ready");
                    return;
                }
                l.onShowSuccess(sceneId, "ok");
                l.onADClick(sceneId, "ok");
                l.onADComplete(sceneId);
                l.onADClose(sceneId, "ok", true);
            }
        });
    }

    public static void setADListener(ITGADListener l) {
        listener = l;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
