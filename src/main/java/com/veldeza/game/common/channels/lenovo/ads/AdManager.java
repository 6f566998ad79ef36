/*
 * Shows banner, interstitial and video ads from the com.lestore ad SDK over the host activity, and
 * passes the SDK callbacks on to the base channel's notifyAdShow, notifyAdClose and notifyReward.
 * Each ad kind keeps one live instance in a field. Banners render into a new FrameLayout added to
 * the activity's content view, and any earlier banner is torn down first. Interstitials are
 * rebuilt on every call, while the video is built once and reused. pauseBanner and resumeBanner
 * act only while a banner exists, and destroy releases every SDK instance that exists.
 */
package com.veldeza.game.common.channels.lenovo.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.lestore.ad.sdk.Banner;
import com.lestore.ad.sdk.Interstitial;
import com.lestore.ad.sdk.VideoAdvert;
import com.lestore.ad.sdk.listener.BannerListener;
import com.lestore.ad.sdk.listener.InterstitialListener;
import com.lestore.ad.sdk.listener.VideoAdvertListener;

/**
 * 乐商店广告管理器
 */
public class AdManager extends BaseAdChannel {

    /**
     * Holds the view the current banner renders into; it is set and cleared together with banner,
     * and is null when no banner is attached.
     */
    private FrameLayout bannerContainer;
    private Banner banner;
    private Interstitial interstitial;
    private VideoAdvert videoAdvert;
    /**
     * The activity's content root, looked up once here; every banner container is added to it and
     * removed from it.
     */
    private ViewGroup contentView;

    public AdManager(Activity activity) {
        super(activity);
        contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void showBanner(String adId) {
        // Removes the previous banner and its container so that at most one banner sits in the
        // content view; without this, repeated calls would stack containers.
        if (bannerContainer != null && banner != null) {
            banner.DestroyBanner();
            contentView.removeView(bannerContainer);
            banner = null;
            bannerContainer = null;
        }
        bannerContainer = new FrameLayout(activity);
        // These params are replaced by lp when the container is added below.
        bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        banner = new Banner(activity, bannerContainer, adId, new BannerListener() {
            @Override
            public void onBannerShowSuccess(String s) {
                notifyAdShow();
            }

            @Override
            public void onBannerRequestSuccess() {
                LogUtils.d("Banner请求成功");
            }

            @Override
            public void onBannerRequestFailed(String s) {
                ToastUtils.makeText(activity, "无法播放广告:" + s, Toast.LENGTH_SHORT).show();
                LogUtils.e("广告加载失败：" + s);
                // A failed request clears the banner in the same way showBanner does, so the next
                // showBanner starts from a clean state; the check skips the work when the fields
                // are already null.
                if (bannerContainer != null && banner != null) {
                    banner.DestroyBanner();
                    contentView.removeView(bannerContainer);
                    banner = null;
                    bannerContainer = null;
                }
            }
        });
        banner.setDisplayNextTime(30);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The base class supplies margins in dp, and they are converted to pixels here; the right
        // and bottom margins stay zero, so the banner is anchored from the top-left.
        lp.setMargins(DensityUtils.dip2px(activity, getBannerMarginLeft()), DensityUtils.dip2px(activity, getBannerMarginTop()), 0, 0);
        contentView.addView(bannerContainer, lp);
    }

    @Override
    public void showInterstitialAd(String adId) {
        // The previous interstitial is released before the field is overwritten, so only the
        // newest one is kept.
        if (interstitial != null) {
            interstitial.destroyIntersititial();
        }
        interstitial = new Interstitial(activity, adId, new InterstitialListener() {
            @Override
            public void onInterstitialShowSuccess(String s) {
                notifyAdShow();
            }

            @Override
            public void onInterstitialRequestFailed(String s) {
                ToastUtils.makeText(activity, "无法播放广告:" + s, Toast.LENGTH_SHORT).show();
                LogUtils.e("广告加载失败：" + s);
            }

            @Override
            public void onInterstitialDismiss() {
                notifyAdClose();
            }
        });
        interstitial.setDisplayTime(6);
        interstitial.setInterstitialMode(1);
    }

    @Override
    public void showVideoAd(String adId) {
        // Only the first call creates the video; later calls reuse it, so their adId is ignored.
        // Every call loads it, and the loaded video plays.
        if (videoAdvert == null) {
            videoAdvert = new VideoAdvert(activity, adId, new VideoAdvertListener() {
                @Override
                public void onVideoShowSuccess() {
                    notifyAdShow();
                }

                @Override
                public void onVideoRequestSuccess() {
                    // A finished request, not the display, earns the reward; display is
                    // reported through notifyAdShow.
                    notifyReward();
                    // Playback starts from the request callback, so the video is shown only once
                    // loading has finished.
                    videoAdvert.showVideoAd();
                }

                @Override
                public void onVideoRequestFailed(String s) {
                    ToastUtils.makeText(activity, "无法播放广告：" + s, Toast.LENGTH_SHORT).show();
                    LogUtils.e("视频加载失败：" + s);
                }

                @Override
                public void onVideoDismiss() {
                    notifyAdClose();
                }
            });
        }
        videoAdvert.loadVideoAd();
    }

    public void pauseBanner() {
        // Does nothing when no banner exists, either because none was shown or because the last
        // request failed.
        if (banner != null) {
            banner.PauseBanner();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.ResumeBanner();
        }
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            interstitial.destroyIntersititial();
        }
        if (banner != null) {
            banner.DestroyBanner();
        }
        if (videoAdvert != null) {
            videoAdvert.destroy();
        }
    }
}
