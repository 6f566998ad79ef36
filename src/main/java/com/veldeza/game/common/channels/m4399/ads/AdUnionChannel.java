/*
 * Shows rewarded video, interstitial and banner ads through the AdUnion SDK on one activity,
 * passing each SDK callback on to the base class's show, click, close and video-complete
 * notifications. initSdk starts the SDK with the app id given to the constructor. Each show method
 * creates a new SDK ad object with an anonymous listener. Video and interstitial ads display
 * themselves from their load callback. A loaded banner view is placed in a container added to the
 * activity's content root. Load failures are logged and shown as a toast, without any notify call.
 */
package com.veldeza.game.common.channels.m4399.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionChannel extends BaseAdChannel {

    private AdUnionBanner bannerAd;
    private AdUnionInterstitial interstitialAd;
    private AdUnionVideo videoAd;
    /**
     * The activity's android.R.id.content root, looked up once in the constructor; banners are
     * attached here.
     */
    private ViewGroup contentView;
    /**
     * Created on the first banner load and reused after that, so each new banner replaces the
     * previous one instead of stacking.
     */
    private LinearLayout bannerContainer;
    // Set while a requested video should be shown as soon as it finishes loading
    private boolean showWhenLoaded;

    private String appId;

    public AdUnionChannel(Activity activity,String appId) {
        super(activity);
        this.appId=appId;
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void initSdk() {
        // The init result is only logged; the show methods do not check whether it succeeded.
        AdUnionSDK.init(activity, appId, new OnAuInitListener(){
            @Override
            public void onSucceed() {
                LogUtils.d("广告SDK初始化成功");
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("广告SDK初始化失败");
            }
        });
    }

    public void showVideoAd(String adCode) {
        // Set before the ad object is built so the load callback finds it; the fail, close and
        // complete callbacks clear it.
        showWhenLoaded = true;
        videoAd = new AdUnionVideo(activity, adCode, new OnAuVideoAdListener() {
            public void onVideoAdLoaded() {
                LogUtils.d("onVideoAdLoaded");
                if (showWhenLoaded) {
                    videoAd.show();
                }
            }

            @Override
            public void onVideoAdShow() {
                notifyAdShow();
            }

            public void onVideoAdFailed(String error) {
                // Cleared here too, so a later load callback for this request does not show the
                // video.
                showWhenLoaded = false;
                LogUtils.e("onVideoAdFailed: " + error);
                ToastUtils.makeText(activity, "广告播放失败:" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoAdClicked() {
                notifyAdClick();
            }

            public void onVideoAdClosed() {
                showWhenLoaded = false;
                notifyAdClose();
            }

            public void onVideoAdComplete() {
                showWhenLoaded = false;
                notifyVideoComplete();
            }

        });
    }

    public void showInterstitialAd(String adCode) {
        interstitialAd = new AdUnionInterstitial(activity, adCode, new OnAuInterstitialAdListener() {
            public void onInterstitialLoaded() {
                // Shown once loaded, as the video is.
                interstitialAd.show();
                notifyAdShow();
            }

            @Override
            public void onInterstitialLoadFailed(String error) {
                LogUtils.e("onInterstitialLoadFailed :  " + error);
                ToastUtils.makeText(activity, "广告播放失败:" + error, Toast.LENGTH_SHORT).show();
            }

            public void onInterstitialClicked() {
                notifyAdClick();
            }

            public void onInterstitialClosed() {
                notifyAdClose();
            }
        });
    }

    public void showBanner(String adCode) {
        bannerAd = new AdUnionBanner();
        bannerAd.loadBanner(activity, adCode, new OnAuBannerAdListener() {

            @Override
            public void onBannerLoaded(View view) {
                // Without a content root the loaded banner is dropped and no show notification is
                // sent.
                if (contentView != null) {
                    if (bannerContainer == null) {
                        bannerContainer = new LinearLayout(activity);
                    }
                    // The container fills the content root, while the banner inside it takes full
                    // width and its own height.
                    bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Left and top margins come from the base class getters and pass through
                    // DensityUtils.dip2px; right and bottom stay 0.
                    params.setMargins(DensityUtils.dip2px(activity, getBannerMarginLeft()),
                            DensityUtils.dip2px(activity, getBannerMarginTop()),
                            0, 0);
                    // Clears any earlier banner so the container holds only the newly loaded view.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(view, params);
                    // Detaching the reused container first keeps addView from throwing because the
                    // child already has a parent; when it is not attached, removeView does
                    // nothing.
                    contentView.removeView(bannerContainer);
                    contentView.addView(bannerContainer);
                    notifyAdShow();
                }
            }

            @Override
            public void onBannerFailed(String s) {
                // As with the other ad types, the failure is only logged and shown as a toast.
                LogUtils.e("banner load failed," + s);
                ToastUtils.makeText(activity, "广告播放失败:" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBannerClicked() {
                notifyAdClick();
            }

            @Override
            public void onBannerClosed() {
                notifyAdClose();
            }
        });
    }



}
