/*
 * Drives the Xiaomi ad SDK for banner, interstitial and rewarded-video ads and forwards show,
 * click, close and reward events to the base channel's notify methods. Each ad kind has one worker
 * that is created on its first request and reused after that. The constructor caches the
 * activity's content view, which holds the banner container and hosts the interstitial.
 * Interstitial and video requests only start a load, and each listener's onAdLoaded then shows the
 * ad. Exceptions thrown during setup or load are logged and reported with a short toast, and
 * destroy recycles the video worker.
 */
package com.veldeza.game.common.channels.xiaomi.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class XiaomiAdChannel extends BaseAdChannel {
    /**
     * Created on the first showBanner call together with its own FrameLayout, and both are reused
     * by later calls.
     */
    private IAdWorker bannerAdWorker;
    private IRewardVideoAdWorker rewardVideoAdWorker;
    private IAdWorker interstitialAdWorker;
    /**
     * The activity's root content group is looked up once here and shared by the banner container
     * and the interstitial worker.
     */
    private ViewGroup contentView;
    public XiaomiAdChannel(Activity activity) {
        super(activity);
        contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void showBanner(String adId) {
        try{
            if(bannerAdWorker == null) {
                // The banner gets a dedicated container so that it can be placed with margins
                // without touching the game's own views.
                FrameLayout frameLayout = new FrameLayout(activity);
                bannerAdWorker = AdWorkerFactory.getAdWorker(activity, frameLayout,new MimoAdListener(){
                    @Override
                    public void onAdLoaded(int size) {
                    }
                    @Override
                    public void onAdPresent() {
                        notifyAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        notifyAdClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        notifyAdClose();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        LogUtils.e("onAdFailed ：" + message);
                        ToastUtils.makeText(activity,"播放广告失败:"+message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStimulateSuccess() {
                        LogUtils.d("onStimulateSuccess");
                    }
                }, AdType.AD_BANNER);
                // The container is full width and as tall as its content. The left and top margins
                // come from the base class in dp and are converted to pixels, and the right and
                // bottom margins are zero.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(activity,getBannerMarginLeft()),
                        DensityUtils.dip2px(activity,getBannerMarginTop()),
                        0,0);
                // This runs only inside the null check, so repeated requests do not stack
                // containers on the content view.
                contentView.addView(frameLayout, params);
            }
            // Runs on every call, so each request loads and shows a banner in the same container.
            bannerAdWorker.loadAndShow(adId);
        }catch (Exception e) {
            LogUtils.e(e);
            ToastUtils.makeText(activity,"播放失败!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showInterstitialAd(String adId) {
        try{
            if(interstitialAdWorker == null) {
                // The content view itself is the host here, unlike the banner, which gets a
                // separate container.
                interstitialAdWorker = AdWorkerFactory.getAdWorker(activity, contentView, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                       notifyAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        notifyAdClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        notifyAdClose();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        LogUtils.e("onAdFailed ：" + message);
                        ToastUtils.makeText(activity,"播放广告失败:"+message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdLoaded(int size) {
                        // The ad is shown from the load callback because the request below only
                        // loads it. The outer try does not cover this callback, so an exception
                        // here is only logged and no toast is shown.
                        try {
                            interstitialAdWorker.show();
                        }catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {
                        LogUtils.d("onStimulateSuccess");
                    }
                }, AdType.AD_INTERSTITIAL);
            }
            // If the worker already reports ready, this call neither loads nor shows anything,
            // because showing happens only in onAdLoaded.
            if (!interstitialAdWorker.isReady()) {
                interstitialAdWorker.load(adId);
            }
        }catch (Exception e) {
            LogUtils.e(e);
            ToastUtils.makeText(activity,"播放失败!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showVideoAd(String adId) {
        try {
            if (rewardVideoAdWorker == null) {
                // The ad id is fixed when the worker is first created, so later calls reuse this
                // worker and their adId argument is not used.
                rewardVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(activity, adId, AdType.AD_REWARDED_VIDEO);
                rewardVideoAdWorker.setListener(new MimoRewardVideoListener() {

                    @Override
                    public void onVideoStart() {
                        notifyAdShow();
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.d("onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        // The reward is tied to playback completing. The close is reported
                        // separately when onAdDismissed fires.
                        notifyReward();
                    }

                    @Override
                    public void onAdPresent() {
                        // Only logs here, because the show event is reported from onVideoStart.
                        LogUtils.d("onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        notifyAdClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        notifyAdClose();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        LogUtils.e("onAdFailed:" + message);
                        ToastUtils.makeText(activity,"播放广告失败:"+message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdLoaded(int size) {
                        LogUtils.d("onAdLoaded:" + size);
                        try {
                            // Showing is triggered by the load callback, so a video appears only
                            // after a load started below has completed.
                            rewardVideoAdWorker.show();
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {
                        LogUtils.d("onStimulateSuccess");
                    }
                });
            }
            if(!rewardVideoAdWorker.isReady()){
                // load takes no id and uses the one bound when the worker was created.
                rewardVideoAdWorker.load();
            }
        }catch (Exception e){
            // Catches failures from creating the worker and starting the load. The listener
            // callbacks run later and handle their own errors.
            LogUtils.e(e);
            ToastUtils.makeText(activity,"播放失败!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void destroy() {
        // The video worker is released only here, when the game's activity is destroyed.
        if (rewardVideoAdWorker != null) {
            // The null check covers a channel where no video was ever requested, since the worker
            // is created only on the first request.
            rewardVideoAdWorker.recycle();
        }
    }

}
