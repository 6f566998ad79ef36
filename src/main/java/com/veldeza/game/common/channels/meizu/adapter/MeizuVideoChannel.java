/*
 * Wraps a rewarded-video SDK for one activity. initSdk starts SDK initialisation and records in
 * sdkReady whether the callback reported success, so the callback must arrive before showVideoAd
 * can do anything but toast. Each show builds a fresh SQVideo. Its listener plays the ad once it
 * is ready and forwards show, reward and close events to the base channel's notify methods. Load
 * and play failures are logged and toasted, and destroy releases the last instance.
 */
package com.veldeza.game.common.channels.meizu.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.shenqi.sdk.listener.IInitListener;
import com.shenqi.sdk.listener.VideoListener;
import com.shenqi.sqsdk.SQInit;
import com.shenqi.sqsdk.SQVideo;

public class MeizuVideoChannel extends BaseAdChannel {
    /**
     * Starts false and is written only by the init callback: true for state 0, false for any other
     * state. A show request made before the callback arrives therefore gets the init-failure
     * toast.
     */
    private boolean sdkReady;
    private ViewGroup contentView;
    private SQVideo videoAd;

    public MeizuVideoChannel(Activity activity) {
        super(activity);
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void initSdk(String appId) {
        SQInit.Init(activity, appId, new IInitListener() {
            @Override
            public void onInit(int state, String errorInfo) {
                // State 0 is treated as success and any non-zero state as failure; errorInfo is
                // not read.
                if (state == 0) {
                    sdkReady = true;
                    //广告初始化成功
                } else {
                    sdkReady = false;
                    //广告初始化失败
                }
            }
        });
    }

    public void showVideoAd(String adId) {
        if (sdkReady) {
            // Each call destroys the previous instance and builds a new one in the field; the
            // listener reads the field, so it always acts on the latest instance.
            if (videoAd != null) {
                videoAd.onDestory();
            }
            videoAd = new SQVideo(activity, adId, new VideoListener() {
                @Override
                public void onVideoAdReady() {
                    LogUtils.d("onVideoAdReady");
                    // The show notification is sent from the ready callback just before play
                    // starts, so it fires only on the fetch path, not when the ad was already
                    // ready at creation.
                    notifyAdShow();
                    videoAd.playVideoAd(activity);
                }

                @Override
                public void onVideoAdPlayComplete() {
                    // The reward is tied to play completion; closing or failing leaves it unsent.
                    notifyReward();
                }

                @Override
                public void onVideoAdFailed(String s) {
                    LogUtils.e("onVideoAdFailed：" + s);
                    ToastUtils.makeText(activity, "奖励视频广告播放失败:" + s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoAdPlayFailed(String s) {
                    LogUtils.e("onVideoAdPlayFailed：" + s);
                    ToastUtils.makeText(activity, "奖励视频广告播放失败:" + s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoAdClose() {
                    notifyAdClose();
                }
            });

            // If the new instance already reports a ready video, it plays at once. Otherwise
            // fetcgedVideo starts a request, and onVideoAdReady later triggers playback.
            if (videoAd.isVideoReady()) {
                videoAd.playVideoAd(activity);
            } else {
                videoAd.fetcgedVideo();
            }

        } else {
            ToastUtils.makeText(activity, "广告SDK初始化失败，无法播放！", Toast.LENGTH_SHORT).show();
        }
    }

    public void destroy() {
        // Only the most recently created instance is left to release.
        if (videoAd != null) {
            videoAd.onDestory();
        }
    }
}
