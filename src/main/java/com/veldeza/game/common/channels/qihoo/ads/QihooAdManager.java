/*
 * Shows banner, interstitial and rewarded-video ads through the Torch SDK for one Activity, and
 * forwards their show, click, close and reward events to the notify methods of BaseAdChannel. Each
 * ad type has a single loader, built lazily from the key passed on the first show call and kept
 * until destroy. A show call either shows an ad that is already ready or starts a load, and that
 * load's success callback shows the ad. Banners render into a FrameLayout that is laid over the
 * activity's content view. Load failures are logged and shown as a toast.
 */
package com.veldeza.game.common.channels.qihoo.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.banner.TorchRenderBannerAdLoader;
import com.ak.torch.core.loader.view.interstitial.TorchRenderInterstitialAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;

public class QihooAdManager extends BaseAdChannel {

    /**
     * Each loader field is null until its show method first runs, and null again after destroy.
     * Listeners read these fields when a load succeeds, so a field must still hold the loader that
     * owns that listener.
     */
    private TorchRenderBannerAdLoader bannerLoader;
    private TorchRenderInterstitialAdLoader interstitialLoader;
    private TorchRenderRewardAdLoader rewardLoader;

    // banner Ad
    private ViewGroup contentView;
    /**
     * Built once by showBanner and kept across loader rebuilds. The banner loader renders into it,
     * and it is the view that gets attached to and detached from contentView.
     */
    private FrameLayout bannerContainer;

    public QihooAdManager(Activity activity) {
        super(activity);
        // This is the window's android.R.id.content frame, so the banner overlays the game's own
        // views instead of replacing them.
        contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void showBanner(String key) {
        // The key is read only when no loader exists, at first or after destroy. Once the loader
        // exists, later calls reload with the space it was built with. The container is built once
        // and kept for every later loader.
        if (bannerLoader == null) {
            if (bannerContainer == null) {
                bannerContainer = new FrameLayout(activity);
                bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            // The container is handed to the loader at build time, and every later reload renders
            // into that same container.
            bannerLoader = TorchAd.getRenderBannerAdLoader(activity, new TorchAdSpace(key), bannerContainer, new TorchAdViewLoaderListener() {
                @Override
                public void onAdLoadSuccess(String msg) {
                    LogUtils.d("onAdLoadSuccess:" + msg);
                    if (bannerContainer != null) {
                        // Removing the container first means a reload never adds it a second time,
                        // because Android's addView refuses a view that already has a parent.
                        contentView.removeView(bannerContainer);
                    }
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The base-class margin values go through DensityUtils.dip2px before being
                    // used as the left and top margins. The right and bottom margins stay 0.
                    bannerParams.setMargins(DensityUtils.dip2px(activity, getBannerMarginLeft()), DensityUtils.dip2px(activity, getBannerMarginTop()), 0, 0);
                    contentView.addView(bannerContainer, bannerParams);
                }

                @Override
                public void onAdLoadFailed(int code, String msg) {
                    LogUtils.e("onAdLoadFailed: code = " + code + ",msg = " + msg);
                    ToastUtils.makeText(activity, "Banner广告播放失败：code = " + code + ",msg = " + msg + "", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdShow() {
                    notifyAdShow();
                }

                @Override
                public void onAdClose() {
                    notifyAdClose();
                    // Closing the banner detaches its container, and a later successful load
                    // attaches it again.
                    if (contentView != null && bannerContainer != null) {
                        contentView.removeView(bannerContainer);
                    }
                }

                @Override
                public void onAdClick() {
                    notifyAdClick();
                }
            });
        }
        bannerLoader.loadAds();
    }

    /**
     * Only the loader is released here. bannerContainer is kept, so the next showBanner renders
     * into the same view.
     */
    private void destroyBanner() {
        if (bannerLoader != null) {
            bannerLoader.destroy();
            bannerLoader = null;
        }
    }

    /**
     * The key matters only when no loader exists. Later calls reuse the ad space the loader was
     * built with until destroy clears it.
     */
    public void showInterstitialAd(String key) {
        if (interstitialLoader == null) {
            interstitialLoader = TorchAd.getRenderInterstitialAdLoader(activity, new TorchAdSpace(key), new TorchAdViewLoaderListener() {
                @Override
                public void onAdLoadSuccess(String msg) {
                    LogUtils.d("onAdLoadSuccess:" + msg);
                    // This callback runs only for a load started below when no ad was ready, so
                    // the ad shows as soon as it arrives. The field read here is the loader this
                    // listener was created with.
                    interstitialLoader.show();
                }

                @Override
                public void onAdLoadFailed(int code, String msg) {
                    LogUtils.e("onAdLoadFailed: code = " + code + ",msg = " + msg);
                    ToastUtils.makeText(activity, "插屏广告播放失败：code = " + code + ",msg = " + msg + "", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdShow() {
                    notifyAdShow();
                }

                @Override
                public void onAdClose() {
                    notifyAdClose();
                }

                @Override
                public void onAdClick() {
                    notifyAdClick();
                }
            });
        }
        // A ready ad is shown at once. Otherwise loadAds starts a load, and onAdLoadSuccess shows
        // the ad. Either way, one call leads to one show.
        if (interstitialLoader.isReady()) {
            interstitialLoader.show();
        } else {
            interstitialLoader.loadAds();
        }
    }

    private void destroyInterstitial() {
        if (interstitialLoader != null) {
            interstitialLoader.destroy();
            // Clearing the field lets the next showInterstitialAd build a new loader with the key it
            // is given.
            interstitialLoader = null;
        }
    }

    /**
     * As with the interstitial, the key is read only while rewardLoader is null.
     */
    public void showVideoAd(String key) {
        if (rewardLoader == null) {
            rewardLoader = TorchAd.getRenderRewardAdLoader(activity, new TorchAdSpace(key), new TorchAdRewordLoaderListener() {
                @Override
                public void onAdVideoPlay() {
                    LogUtils.d("视频开始播放回调");
                }

                @Override
                public void onAdVideoStop() {
                    LogUtils.d("视频停止播放回调");
                }

                @Override
                public void onAdClick() {
                    notifyAdClick();
                }

                @Override
                public void onAdClose(boolean isVideoPlayComplete) {
                    // The close event is always reported. The reward is reported only when the SDK
                    // says the video played to the end, so a user who closes early gets a close
                    // with no reward, and the reward follows the close.
                    notifyAdClose();
                    if (isVideoPlayComplete) {
                        LogUtils.d("视频播放完成");
                        notifyReward();
                    }
                }

                @Override
                public void onAdLoadSuccess(String msg) {
                    LogUtils.d("onAdLoadSuccess :" + msg);
                    // Same flow as the interstitial: a load started by showVideoAd shows the ad on
                    // arrival.
                    rewardLoader.show();
                }

                @Override
                public void onAdLoadFailed(int errCode, String errMsg) {
                    LogUtils.e("onAdLoadFailed: errCode = " + errCode + ",errMsg = " + errMsg);
                    ToastUtils.makeText(activity, "激励视频广告播放失败：errCode = " + errCode + ",errMsg = " + errMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdShow() {
                    notifyAdShow();
                }
            });
        }
        // The ready check comes first, so a preloaded video plays without a second load.
        if (rewardLoader.isReady()) {
            rewardLoader.show();
        } else {
            rewardLoader.loadAds();
        }
    }

    private void destroyReward() {
        if (rewardLoader != null) {
            rewardLoader.destroy();
            // Clearing the field lets the next showVideoAd build a new loader with the key it is
            // given.
            rewardLoader = null;
        }
    }

    /**
     * Each helper checks its field for null, so a loader that was never built is skipped. Calling
     * this twice does nothing more the second time. After it runs, the next show call of any type
     * builds a fresh loader with the key it is given.
     */
    public void destroy() {
        destroyBanner();
        destroyInterstitial();
        destroyReward();
    }

}
