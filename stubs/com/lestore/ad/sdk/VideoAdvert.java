/*
 * Stand-in for the Lenovo ad SDK's video ad, which cannot be had here; no ad network is reached.
 * loadVideoAd requests a video, answered on the main looper: a failure for an empty ad id, else the
 * request's success; the video then stays loaded. showVideoAd plays the loaded video (at once, or
 * once the request in progress succeeds) in a window over the game (green, with the word 视频广告
 * and the id) for VIDEO_MILLIS, or until the player taps it; either way the dismiss is told. With
 * no video loaded and none requested, showVideoAd answers a request failure. Destroyed, it closes
 * without a word and answers nothing more.
 */
package com.lestore.ad.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lestore.ad.sdk.listener.VideoAdvertListener;

public class VideoAdvert {
    public static final long VIDEO_MILLIS = 15000;

    private final Activity activity;
    private final String adId;
    private final VideoAdvertListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean requesting;
    private boolean loaded;
    private boolean wanted;
    private Dialog playing;

    public VideoAdvert(Activity activity, String adId, VideoAdvertListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void loadVideoAd() {
        requesting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                requesting = false;
                if (TextUtils.isEmpty(adId)) {
                    wanted = false;
                    listener.onVideoRequestFailed("no ad id");
                    return;
                }
                loaded = true;
                listener.onVideoRequestSuccess();
                if (wanted) {
                    showVideoAd();
                }
            }
        });
    }

    public void showVideoAd() {
        if (!loaded) {
            wanted = requesting;
            if (!requesting) {
                listener.onVideoRequestFailed("no video loaded");
            }
            return;
        }
        wanted = false;
        if (playing != null && playing.isShowing()) {
            return;
        }
        final Dialog video = Banner.window(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen,
                "视频广告 " + adId, Color.rgb(0x2E, 0x7D, 0x32));
        video.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacksAndMessages(null);
                listener.onVideoDismiss();
            }
        });
        playing = video;
        video.show();
        listener.onVideoShowSuccess();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.dismiss();
            }
        }, VIDEO_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        if (playing != null) {
            playing.setOnDismissListener(null);
            playing.dismiss();
        }
    }
}
