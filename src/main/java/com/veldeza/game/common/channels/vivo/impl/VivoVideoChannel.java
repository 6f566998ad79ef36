/*
 * Plays a vivo rewarded video for a given ad id and turns the SDK's playback callbacks into the
 * base channel's show, close and reward notifications. showVideoAd builds a new ad object with a
 * listener and starts the load. When the load succeeds, the listener keeps the ad's activity
 * bridge and starts playback right away. resume and pause pass activity lifecycle events to that
 * bridge and do nothing until an ad has loaded. Failures are logged and shown as short toasts
 * without notifying the base channel.
 */
package com.veldeza.game.common.channels.vivo.impl;

import android.app.Activity;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoVideoChannel extends BaseAdChannel {
    private VivoVideoAd videoAd;
    /**
     * Stays null until the first successful load, so lifecycle calls made earlier are skipped by
     * the null checks below.
     */
    private ActivityBridge activityBridge;
    public VivoVideoChannel(Activity activity) {
        super(activity);
    }

    public void showVideoAd(String adId) {
        VideoAdParams.Builder builder = new VideoAdParams.Builder(adId);
        // Each call builds a fresh ad object with its own listener and replaces the one held in
        // the field.
        videoAd = new VivoVideoAd(activity, builder.build(), new VideoAdListener() {
            @Override
            public void onAdLoad(VideoAdResponse videoAdResponse) {
                // A null response is ignored, so nothing plays and no event reaches the base
                // channel.
                if (videoAdResponse != null) {
                    // The bridge is stored before playback starts so that resume and pause calls
                    // made during the video reach the player.
                    activityBridge = videoAd.getActivityBridge();
                    videoAdResponse.playVideoAD(activity);
                }
            }
            @Override
            public void onAdFailed(String s) {
                LogUtils.e("广告请求失败:" + s);
                ToastUtils.makeText(activity, "广告请求失败:" + s, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onVideoCompletion() {

            }
            @Override
            public void onVideoStart() {
               notifyAdShow();
            }
            @Override
            public void onVideoClose(int i) {

            }
            @Override
            public void onVideoCloseAfterComplete() {
                // Close and then reward are reported only when the video is closed after it
                // finishes; onVideoClose, used for other closes, reports neither.
                notifyAdClose();
                notifyReward();
            }

            @Override
            public void onVideoError(String s) {
                LogUtils.e("视频播放错误:" + s);
                ToastUtils.makeText(activity, "视频播放错误:" + s, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFrequency() {
                ToastUtils.makeText(activity, "频繁请求广告(一分钟内只能请求一次)", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNetError(String msg) {
                LogUtils.e(msg);
                ToastUtils.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onRequestLimit() {
                ToastUtils.makeText(activity, "限制视频请求，禁止再次请求视频!", Toast.LENGTH_SHORT).show();
            }
        });
        // 加载广告
        videoAd.loadAd();
    }

    public void resume() {
        if (null != activityBridge) {
            activityBridge.onResume();
        }
    }

    public void pause() {
        if (null != activityBridge) {
            activityBridge.onPause();
        }
    }

}
