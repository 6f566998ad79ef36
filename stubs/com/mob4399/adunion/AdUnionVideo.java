/*
 * Stand-in for the 4399 ad union SDK's rewarded video, which cannot be had here: it loads when
 * made; shown, it plays over the game for VIDEO_MILLIS, then completes and closes; closed before
 * that, it gives no completion.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo extends AdScreen {
    public static final long VIDEO_MILLIS = 15000;
    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, String adCode, OnAuVideoAdListener listener) {
        super(activity, adCode);
        this.listener = listener;
        load();
    }

    public void show() {
        if (showOver()) {
            final View video = shown;
            listener.onVideoAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown == video) {
                        listener.onVideoAdComplete();
                        close();
                    }
                }
            }, VIDEO_MILLIS);
        }
    }

    @Override
    void loaded() {
        listener.onVideoAdLoaded();
    }

    @Override
    void failed(String why) {
        listener.onVideoAdFailed(why);
    }

    @Override
    void clicked() {
        listener.onVideoAdClicked();
    }

    @Override
    void closed() {
        listener.onVideoAdClosed();
    }
}
