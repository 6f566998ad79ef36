/*
 * Stand-in for the GDT (Tencent ads) rewarded video, which cannot be had here. A load answers
 * onADLoad with an ad valid for 30 minutes, or onError (6000) when the app or the ad space is
 * empty; a show plays the whole video: show, expose, click, complete, reward and close. Answers
 * are posted to the main looper, as the real ads answer later.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdError(6000, "app id or ad space is empty"));
                }
            });
            return;
        }
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        shown = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onADClick();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
