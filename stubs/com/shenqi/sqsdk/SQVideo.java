/*
 * Stand-in for the Shenqi ad SDK's rewarded video, which cannot be had here. fetcgedVideo loads
 * the ad of a placement once the SDK is ready; playVideoAd plays it over the game's activity: a
 * black screen naming the placement, played to the end after 15 seconds (then closed), or closed
 * early, without the reward, when the player taps it. Answers reach the listener on the main
 * looper.
 */
package com.shenqi.sqsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shenqi.sdk.listener.VideoListener;

public class SQVideo {
    private static final long LENGTH_MS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private final VideoListener listener;
    private boolean ready;
    private TextView screen;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            listener.onVideoAdPlayComplete();
            close();
        }
    };

    public SQVideo(Activity activity, String adId, VideoListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void fetcgedVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!SQInit.isReady() || TextUtils.isEmpty(adId)) {
                    listener.onVideoAdFailed("广告未初始化或广告位为空");
                    return;
                }
                ready = true;
                listener.onVideoAdReady();
            }
        });
    }

    public void playVideoAd(Activity activity) {
        if (!ready || screen != null) {
            listener.onVideoAdPlayFailed("广告未加载");
            return;
        }
        ready = false;
        screen = new TextView(activity);
        screen.setTag("sq_video");
        screen.setText("视频广告 " + adId + "\n点击关闭");
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        screen.setGravity(Gravity.CENTER);
        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(screen,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.postDelayed(end, LENGTH_MS);
    }

    private void close() {
        onDestory();
        listener.onVideoAdClose();
    }

    public void onDestory() {
        handler.removeCallbacks(end);
        if (screen != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
            screen = null;
        }
    }
}
