/*
 * Stand-in for the Baidu DuoKu ad SDK, which cannot be had here. Init answers 0 once the
 * application init has run. A video is cached (onReady) and, once shown, plays to its end
 * (onComplete); an interstitial or a banner answers shown, the banner as a grey placeholder in the
 * caller's container. The player's taps on an ad come only from a test's own call to
 * tapWith(codes). Answers are posted to the main looper, as the real ads answer later.
 */
package com.duoku.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

public class DuoKuAdSDK {
    private static final DuoKuAdSDK instance = new DuoKuAdSDK();
    private static int[] taps = new int[0];
    private Application application;
    private CallBackListener video;

    public static DuoKuAdSDK getInstance() {
        return instance;
    }

    /** For tests only: the player taps each ad shown next with these codes, in order. */
    public static void tapWith(int... codes) {
        taps = codes;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public void setOnline(boolean online, Context context) {
    }

    public void setDebug(boolean debug) {
    }

    public void init(Activity activity, final InitListener listener) {
        final boolean ready = application != null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBack(ready ? 0 : -1, ready ? "init success" : "no application init");
            }
        });
    }

    public void cacheVideo(Activity activity, ViewEntity entity, final CallBackListener listener) {
        video = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    /** Plays the cached video: the player's taps, then its end unless a tap other than 2 closed it. */
    public void showVideoImmediate(Activity activity, ViewEntity entity) {
        final CallBackListener listener = video;
        final int[] codes = taps;
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (int code : codes) {
                    listener.onClick(code);
                    if (code != 2) {
                        return;
                    }
                }
                listener.onComplete();
            }
        });
    }

    public void onDestoryVideo() {
        video = null;
    }

    public void showBlockView(Activity activity, ViewEntity entity, TimeOutListener listener) {
        show(listener);
    }

    public void onDestoryBlock() {
    }

    public void showBannerView(Activity activity, ViewEntity entity, ViewGroup container, TimeOutListener listener) {
        View banner = new View(activity);
        banner.setBackgroundColor(Color.GRAY);
        container.removeAllViews();
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        show(listener);
    }

    /** Takes the banner out of the container; true when one was there. */
    public boolean hideBannerView(Activity activity, ViewGroup container) {
        boolean shown = container.getChildCount() > 0;
        container.removeAllViews();
        return shown;
    }

    public void onDestoryBanner() {
    }

    private static void show(final TimeOutListener listener) {
        final int[] codes = taps;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess("shown");
                for (int code : codes) {
                    listener.onClick(code);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
