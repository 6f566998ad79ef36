/*
 * Shows four ad formats (banner, interstitial, rewarded video and native template) over the
 * activity's content view and forwards their events to the base channel's notify methods. The
 * banner, interstitial and video fields double as busy flags: non-null means a request is pending
 * or an ad is up, so a repeat call only toasts. Each listener resets its field on close, failure
 * or end of play. Banner and native views are wrapped in a LinearLayout offset by the base-class
 * margins and attached to the content view, then detached when they close. Error strings are
 * searched for "code=1003" and "code=-1" to choose the toast wording.
 */
package com.veldeza.game.common.channels.oppo.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.ad.NativeTempletAd;
import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.listener.INativeTempletAdListener;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.NativeAdSize;
import com.oppo.mobad.api.params.RewardVideoAdParams;

import java.util.List;

public class OppoAdChannel extends BaseAdChannel {
    /**
     * The view found under android.R.id.content, where the banner and native containers are added
     * and removed.
     */
    private ViewGroup contentView;
    //banner广告
    private BannerAd bannerAd;
    private View bannerView;
    private LinearLayout bannerContainer;
    //插屏广告
    private InterstitialAd interstitialAd;

    //原生广告
    private NativeTempletAd nativeAd;
    /**
     * nativeView is the template object chosen from the last successful load, nativeAdView is the
     * Android view it returned, and nativeContainer is the wrapper attached to contentView. All
     * three are replaced together on the next success.
     */
    private INativeTempletAdView nativeView;
    private View nativeAdView;
    private LinearLayout nativeContainer;
    //激励视频广告
    private RewardVideoAd rewardVideoAd;

    public OppoAdChannel(Activity activity) {
        super(activity);
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void showBanner(String adId) {
        // The field is cleared only in onAdClose or onAdFailed, which also take the container off
        // the screen and destroy the ad, so a second call while a banner is pending or shown gets
        // the repeat toast.
        if (bannerAd == null) {
            bannerAd = new BannerAd(activity, adId);
            bannerAd.setAdListener(new IBannerAdListener() {
                @Override
                public void onAdReady() {
                    LogUtils.d("横幅广告准备完毕");
                }

                @Override
                public void onAdClose() {
                    notifyAdClose();
                    contentView.removeView(bannerContainer);
                    bannerAd.destroyAd();
                    bannerAd = null;
                }

                @Override
                public void onAdShow() {
                    notifyAdShow();
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtils.e("横幅广告加载失败 :" + s);
                    // The unknown-error wording is used only for a non-empty message containing
                    // "code=-1". Any other message, including an empty one, is appended to the
                    // generic failure text.
                    if (!TextUtils.isEmpty(s) && s.contains("code=-1")) {
                        ToastUtils.makeText(activity, "发生未知错误，请联系技术人员!", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(activity, "横幅广告加载失败:" + s, Toast.LENGTH_SHORT).show();
                    }
                    contentView.removeView(bannerContainer);
                    bannerAd.destroyAd();
                    bannerAd = null;
                }

                @Override
                public void onAdClick() {
                    notifyAdClick();
                }
            });
            // The ad view is fetched and placed on screen before loadAd, so the slot is in place
            // when content arrives. If no view comes back, only a toast is shown, while the field
            // stays set and loadAd still runs.
            bannerView = bannerAd.getAdView();
            if (bannerView != null) {
                bannerContainer = new LinearLayout(activity);
                // The container fills the parent, and the banner inside spans its width at
                // wrap-content height. Its left and top margins come from the base-class getters
                // passed through DensityUtils.dip2px; the right and bottom margins stay 0.
                bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(activity, getBannerMarginLeft()), DensityUtils.dip2px(activity, getBannerMarginTop()), 0, 0);
                bannerContainer.addView(bannerView, params);
                contentView.addView(bannerContainer);
            }else {
                ToastUtils.makeText(activity, "加载横幅广告失败，请重试！", Toast.LENGTH_SHORT).show();
            }
            bannerAd.loadAd();
        }else{
            ToastUtils.makeText(activity, "请勿重复展示广告!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showInterstitialAd(String adId) {
        // The listener's onAdReady calls showAd itself, so loadAd is enough to get the
        // interstitial on screen. The field is cleared in onAdClose and onAdFailed only, which
        // lets the next call create a new ad.
        if (interstitialAd ==null){
            interstitialAd = new InterstitialAd(activity, adId);
            interstitialAd.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    LogUtils.d("插屏广告准备完毕");
                    interstitialAd.showAd();
                }

                @Override
                public void onAdClose() {
                    notifyAdClose();
                    interstitialAd = null;
                }

                @Override
                public void onAdShow() {
                    notifyAdShow();
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtils.e("插屏广告加载失败 :" + s);
                    // The checks run in order: "code=1003" gives the no-ad toast, then "code=-1"
                    // gives the unknown-error toast, and anything else gets the raw message. For
                    // example, a message holding "code=1003" never reaches the -1 test.
                    if (!TextUtils.isEmpty(s) && s.contains("code=1003")) {
                        ToastUtils.makeText(activity, "无广告返回，请重试！", Toast.LENGTH_SHORT).show();
                    }else if(!TextUtils.isEmpty(s) && s.contains("code=-1")){
                        ToastUtils.makeText(activity, "发生未知错误，请联系技术人员!", Toast.LENGTH_SHORT).show();
                    }else{
                        ToastUtils.makeText(activity, "广告加载失败：" + s, Toast.LENGTH_SHORT).show();
                    }
                    interstitialAd = null;
                }

                @Override
                public void onAdClick() {
                    notifyAdClick();
                }
            });
            interstitialAd.loadAd();
        }else {
            ToastUtils.makeText(activity, "请勿重复展示广告!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showVideoAd(String adId) {
        if (rewardVideoAd ==null){
            // The video is shown from onAdSuccess as soon as the request succeeds. The field is
            // cleared on request failure, play error, play complete and close, and any of these
            // reopens the guard.
            rewardVideoAd = new RewardVideoAd(activity, adId, new IRewardVideoAdListener() {
                @Override
                public void onAdSuccess() {
                    LogUtils.d("请求视频广告成功.");
                    rewardVideoAd.showAd();
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtils.e("请求视频广告失败：" + s);
                    if (!TextUtils.isEmpty(s) && s.contains("code=-1")) {
                        ToastUtils.makeText(activity, "发生未知错误，请联系技术人员!", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(activity, "请求视频广告失败:" + s, Toast.LENGTH_SHORT).show();
                    }
                    rewardVideoAd = null;
                }

                @Override
                public void onAdClick(long l) {
                    notifyAdClick();
                }

                @Override
                public void onVideoPlayStart() {
                    notifyAdShow();
                }

                @Override
                public void onVideoPlayComplete() {
                    // Completion clears the guard without notifying anything; the close
                    // notification comes separately from onVideoPlayClose, and the reward from
                    // onReward.
                    rewardVideoAd = null;
                }

                @Override
                public void onVideoPlayError(String s) {
                    LogUtils.e("视频播放错误，错误信息：" + s);
                    ToastUtils.makeText(activity, s, Toast.LENGTH_SHORT).show();
                    rewardVideoAd = null;
                }

                @Override
                public void onVideoPlayClose(long l) {
                    notifyAdClose();
                    rewardVideoAd = null;
                }

                @Override
                public void onLandingPageOpen() {
                    LogUtils.d("视频广告落地页打开");
                }

                @Override
                public void onLandingPageClose() {
                    LogUtils.d("视频广告落地页关闭");
                }

                @Override
                public void onReward(Object... objects) {
                    notifyReward();
                }
            });

            // Each request builds its own params with the fetch timeout set, and they are passed
            // to loadAd rather than to the constructor.
            RewardVideoAdParams videoAdParams = new RewardVideoAdParams.Builder()
                    .setFetchTimeout(3000L)
                    .build();
            rewardVideoAd.loadAd(videoAdParams);
        }else {
            ToastUtils.makeText(activity, "请勿重复展示广告!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showNativeAd(String adId) {
        // The template size reuses the base-class banner width and height in dp, and the placement
        // below reuses the banner margins, so both formats occupy the same slot settings.
        NativeAdSize adSize = new NativeAdSize.Builder()
                .setWidthInDp(getBannerWidth())
                .setHeightInDp(getBannerHeight())
                .build();
        // This format has no null guard. Every call builds a new NativeTempletAd and overwrites
        // the field, and the earlier display is torn down only when the new ad's onAdSuccess runs.
        nativeAd = new NativeTempletAd(activity, adId, adSize, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                LogUtils.d("原生模板广告请求成功时回调");
                // A null or empty list does nothing, so any previously shown native ad stays on
                // screen.
                if (list != null && list.size() > 0) {
                    if (nativeView != null){
                        nativeView.destroy();
                    }
                    // the previous ad view sits inside its container, so the container is what gets removed
                    if (nativeAdView != null && nativeContainer != null){
                        nativeContainer.removeView(nativeAdView);
                        contentView.removeView(nativeContainer);
                    }
                    // Only the first returned template is used; any further entries are ignored.
                    nativeView = list.get(0);
                    nativeAdView = nativeView.getAdView();
                    if (nativeAdView != null) {
                        nativeContainer = new LinearLayout(activity);
                        nativeContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(DensityUtils.dip2px(activity, getBannerMarginLeft()), DensityUtils.dip2px(activity, getBannerMarginTop()), 0, 0);
                        nativeContainer.addView(nativeAdView, params);
                        contentView.addView(nativeContainer);
                        // render is called only after the view is inside a container attached to
                        // the content view.
                        nativeView.render();
                    }else {
                        ToastUtils.makeText(activity, "加载原生模板广告失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                LogUtils.e("原生模板广告请求失败时回调：" + (nativeAdError != null ? nativeAdError.toString() : "null"));
                // The error's toString text is what gets searched. A null error skips both code
                // checks and is reported as "null" in the generic toast.
                if (nativeAdError != null && nativeAdError.toString().contains("code=1003")) {
                    ToastUtils.makeText(activity, "无广告返回，请重试！", Toast.LENGTH_SHORT).show();
                }else if(nativeAdError != null && nativeAdError.toString().contains("code=-1")){
                    ToastUtils.makeText(activity, "发生未知错误，请联系技术人员!", Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtils.makeText(activity, "原生模板广告请求失败:" + (nativeAdError != null ? nativeAdError.toString() : "null"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClick(INativeTempletAdView nativeTempletAdView) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(INativeTempletAdView nativeTempletAdView) {
                notifyAdShow();
            }

            @Override
            public void onAdClose(INativeTempletAdView nativeTempletAdView) {
                // Close takes the container off the screen but keeps the fields. The next success
                // runs its own removal on the same references before replacing them.
                if (nativeAdView != null && contentView != null && nativeContainer !=null){
                    nativeContainer.removeView(nativeAdView);
                    contentView.removeView(nativeContainer);
                }
                notifyAdClose();
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
                LogUtils.d("原生模板广告被渲染成功时回调");
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
                LogUtils.e("原生模板广告渲染失败时回调：" + (nativeAdError != null ? nativeAdError.toString() : "null"));
            }
        });

        nativeAd.loadAd();
    }

}
