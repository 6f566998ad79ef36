/*
 * Stand-in for the NGA ad SDK, which cannot be had here. init needs the media's app id; an ad is
 * loaded for one ad position and then shown: a banner as a view in the container given, until it
 * is destroyed; a reward video, an interstitial or a splash ad over the game, closed once seen, a
 * reward video after paying the reward for being watched to its end. Each step reaches the
 * listener, posted to the main looper as the real ads answer later; a tap on the ad reaches it
 * only when a test's own call asks for one (tapNextAd()).
 */
package cn.sirius.nga;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NGASDK {
    public static final int REWARD_VIDEO = 1;
    public static final int INTERSTITIAL = 2;
    public static final int SPLASH = 3;
    public static final int BANNER = 4;

    private static String appId;
    private static boolean tapNext;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    public interface AdListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdReward();

        void onAdClose();

        void onAdError(int code, String message);
    }

    /** A loaded ad; destroying it takes a banner away. */
    public static class Ad {
        private final AdListener listener;
        private View view;

        private Ad(AdListener listener) {
            this.listener = listener;
        }

        public void destroy() {
            if (view != null) {
                ((ViewGroup) view.getParent()).removeView(view);
                view = null;
                listener.onAdClose();
            }
        }
    }

    public static void init(Context context, final String mediaId, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mediaId == null || mediaId.isEmpty()) {
                    callback.fail(new IllegalArgumentException("app_id为空"));
                } else {
                    appId = mediaId;
                    callback.success();
                }
            }
        });
    }

    /** For tests only: the player taps the next ad shown. */
    public static void tapNextAd() {
        tapNext = true;
    }

    /** For tests only: not initialised, no tap asked. */
    public static void reset() {
        appId = null;
        tapNext = false;
    }

    /** Loads and shows the ad of the position; a banner goes into the container. */
    public static Ad loadAd(final Activity activity, final ViewGroup container, final int type,
                            final String posId, final AdListener listener) {
        final Ad ad = new Ad(listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    listener.onAdError(1, "SDK未初始化");
                    return;
                }
                if (posId == null || posId.isEmpty() || (type == BANNER && container == null)) {
                    listener.onAdError(2, "广告位无效: " + posId);
                    return;
                }
                listener.onAdLoaded();
                if (type == BANNER) {
                    TextView banner = new TextView(activity);
                    banner.setText("广告 " + posId);
                    container.addView(banner);
                    ad.view = banner;
                }
                listener.onAdShow();
                if (tapNext) {
                    tapNext = false;
                    listener.onAdClick();
                }
                if (type == REWARD_VIDEO) {
                    listener.onAdReward();
                }
                if (type != BANNER) {
                    listener.onAdClose();
                }
            }
        });
        return ad;
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }
}
