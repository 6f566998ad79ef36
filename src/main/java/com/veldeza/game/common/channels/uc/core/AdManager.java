/*
 * Channel ad player on NGASDK. The constructor starts the SDK, each show method maps to one NGASDK
 * ad type through play, and play's listener turns the show, click, reward and close events into
 * BaseAdChannel reports. Banners are the only ads kept after loading: showBanner adds a full-width
 * container to the activity's content view at the margins the channel set, and destroy removes
 * both the banner and the container.
 */
package com.veldeza.game.common.channels.uc.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;
import cn.sirius.nga.NGASDK;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;

/**
 * UC渠道广告: plays the scenes' NGA ads (reward video, interstitial, banner at the place the
 * channel gives, any other type as a splash ad) and reports each ad event.
 */
public class AdManager extends BaseAdChannel {
    /**
     * Non-null only while a banner is showing. destroy clears both fields together.
     */
    private FrameLayout bannerContainer;
    private NGASDK.Ad banner;

    public AdManager(Activity activity, String appId, NGASDK.InitCallback initCallback) {
        super(activity);
        // initCallback is passed straight to NGASDK.init, and the SDK starts when the AdManager is
        // constructed.
        NGASDK.init(activity, appId, initCallback);
    }

    @Override
    public void showVideoAd(String sceneId) {
        play(NGASDK.REWARD_VIDEO, sceneId, null);
    }

    @Override
    public void showInterstitialAd(String sceneId) {
        play(NGASDK.INTERSTITIAL, sceneId, null);
    }

    /**
     * One banner at a time: a new one takes the place of the last.
     */
    @Override
    public void showBanner(String sceneId) {
        // Any earlier banner and its container are removed first, so repeated calls never stack
        // containers.
        destroy();
        bannerContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The margins come from setPosX and setPosY in dp and are converted to pixels. For
        // example, posY 50 on a 3x-density screen gives a 150 px top margin. The container spans
        // the parent's width and wraps the banner's height.
        params.setMargins(DensityUtils.dip2px(activity, getBannerMarginLeft()), DensityUtils.dip2px(activity, getBannerMarginTop()), 0, 0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bannerContainer, params);
        // Only the banner's handle is stored, so that destroy can release it.
        banner = play(NGASDK.BANNER, sceneId, bannerContainer);
    }

    /**
     * Any ad type without its own method is played as a splash ad through this method.
     */
    public void playOtherAd(String sceneId) {
        play(NGASDK.SPLASH, sceneId, null);
    }

    @Override
    public void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (bannerContainer != null) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            bannerContainer = null;
        }
    }

    private NGASDK.Ad play(int type, String sceneId, ViewGroup container) {
        // Non-banner types pass a null container. Every type shares this one listener.
        return NGASDK.loadAd(activity, container, type, sceneId, new NGASDK.AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.d("广告加载成功");
            }

            @Override
            public void onAdShow() {
                notifyAdShow();
            }

            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdReward() {
                // A reward goes to notifyReward(true), which reports the award and calls the
                // game's adAwardSuccess.
                notifyReward();
            }

            @Override
            public void onAdClose() {
                notifyAdClose();
            }

            @Override
            public void onAdError(int code, String message) {
                // Errors are only logged and toasted. No report is sent and the game callback is
                // not called.
                LogUtils.e("广告播放失败：code = " + code + ",msg = " + message);
                ToastUtils.makeText(activity, "广告播放失败：code = " + code + ",msg = " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
