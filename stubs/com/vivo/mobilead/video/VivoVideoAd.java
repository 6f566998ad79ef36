/*
 * Stand-in for the Vivo ad SDK's rewarded video, which cannot be had here. loadAd answers the
 * listener later on the main looper: a failure for an empty ad position id, else a loaded video
 * whose play reports start, completion and the close after completion.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;

public class VivoVideoAd {
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private final ActivityBridge activityBridge = new ActivityBridge();

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * No ad is requested from a server, unlike the real SDK; only the ad position id decides the
     * answer.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.adId)) {
                    listener.onAdFailed("广告位ID为空");
                } else {
                    listener.onAdLoad(new VideoAdResponse(listener));
                }
            }
        });
    }

    public ActivityBridge getActivityBridge() {
        return activityBridge;
    }
}
