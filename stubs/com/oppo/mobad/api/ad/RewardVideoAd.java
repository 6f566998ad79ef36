/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: a rewarded video. It loads, then
 * plays when asked over the game's content for VIDEO_MILLIS: the reward, the end and the close
 * follow. Its close button closes it before, without the reward.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;

    private final Activity activity;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;
    private View playing;
    private long startedAt;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        // The params argument goes unused in this stub. The load depends only on init having run
        // and on the position.
        AdViews.load(posId, new AdViews.Load() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.toString());
            }

            @Override
            public void loaded() {
                ready = true;
                listener.onAdSuccess();
            }
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onVideoPlayError("no video loaded");
            return;
        }
        ready = false;
        final View video = AdViews.ad(activity, "视频 " + posId, Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(played());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(video,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playing = video;
        startedAt = SystemClock.uptimeMillis();
        listener.onVideoPlayStart();
        AdViews.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playing == video) {
                    listener.onReward(posId);
                    listener.onVideoPlayComplete();
                    close();
                }
            }
        }, VIDEO_MILLIS);
    }

    private long played() {
        return SystemClock.uptimeMillis() - startedAt;
    }

    private void close() {
        if (playing != null) {
            ((ViewGroup) playing.getParent()).removeView(playing);
            playing = null;
            listener.onVideoPlayClose(played());
        }
    }
}
