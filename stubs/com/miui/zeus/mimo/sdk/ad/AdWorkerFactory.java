/*
 * Stand-in for the MiMo ad SDK's ad workers, which cannot be had here; no ad network is reached.
 * An ad loads once the SDK's init has succeeded and an ad id is given (else onAdFailed), and shows
 * as a placeholder in its container: the ad, which a tap clicks, over a close button. A banner
 * shows as soon as it loads, in place of the one before; an interstitial or rewarded video shows
 * when asked, once loaded. A rewarded video plays for VIDEO_MILLIS, then completes and closes;
 * closing it before skips the reward. Answers are posted to the main looper.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static final long VIDEO_MILLIS = 15000;

    public static IAdWorker getAdWorker(Activity activity, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(activity, container, listener, type == AdType.AD_BANNER);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Activity activity, String adId, AdType type) {
        return new VideoWorker(activity, adId);
    }

    /** What every ad does: load, show its placeholder, and close. */
    private abstract static class Ad {
        final Activity activity;
        MimoAdListener listener;
        String adId;
        boolean ready;
        View shown;

        Ad(Activity activity, String adId) {
            this.activity = activity;
            this.adId = adId;
        }

        public boolean isReady() {
            return ready;
        }

        void fetch(final String id, final boolean thenShow) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!MimoSdk.isInitialised()) {
                        listener.onAdFailed("ad sdk not initialised");
                    } else if (TextUtils.isEmpty(id)) {
                        listener.onAdFailed("no ad id");
                    } else {
                        adId = id;
                        ready = true;
                        listener.onAdLoaded(1);
                        if (thenShow) {
                            show();
                        }
                    }
                }
            });
        }

        public abstract void show();

        /** Shows the loaded ad in the container, full size or as a strip; false if none is loaded. */
        boolean present(ViewGroup container, boolean full) {
            if (!ready) {
                listener.onAdFailed("no ad loaded");
                return false;
            }
            ready = false;
            if (shown != null) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            LinearLayout ad = new LinearLayout(activity);
            ad.setOrientation(LinearLayout.VERTICAL);
            TextView body = new TextView(activity);
            body.setText("AD " + adId);
            body.setTextColor(Color.WHITE);
            body.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
            body.setGravity(Gravity.CENTER);
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            Button close = new Button(activity);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            ad.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    full ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, full ? 1 : 0));
            ad.addView(close);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            shown = ad;
            listener.onAdPresent();
            return true;
        }

        void close() {
            if (shown != null) {
                ((ViewGroup) shown.getParent()).removeView(shown);
                shown = null;
                listener.onAdDismissed();
            }
        }
    }

    /** A banner or an interstitial, shown in the container it was made with. */
    private static class Worker extends Ad implements IAdWorker {
        private final ViewGroup container;
        private final boolean banner;

        Worker(Activity activity, ViewGroup container, MimoAdListener listener, boolean banner) {
            super(activity, null);
            this.container = container;
            this.listener = listener;
            this.banner = banner;
        }

        @Override
        public void loadAndShow(String adId) {
            fetch(adId, true);
        }

        @Override
        public void load(String adId) {
            fetch(adId, false);
        }

        @Override
        public void show() {
            present(container, !banner);
        }
    }

    /** A rewarded video of the ad id it was made with, over the activity's content. */
    private static class VideoWorker extends Ad implements IRewardVideoAdWorker {
        VideoWorker(Activity activity, String adId) {
            super(activity, adId);
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void recycle() {
            ready = false;
        }

        @Override
        public void load() {
            fetch(adId, false);
        }

        @Override
        public void show() {
            if (present((ViewGroup) activity.findViewById(android.R.id.content), true)) {
                final View video = shown;
                ((MimoRewardVideoListener) listener).onVideoStart();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shown == video) {
                            ((MimoRewardVideoListener) listener).onVideoComplete();
                            close();
                        }
                    }
                }, VIDEO_MILLIS);
            }
        }
    }
}
