/*
 * Loads and plays reward video ads through the ad SDK for one activity. The constructor
 * initializes the SDK and keeps a loader. showVideoAd either loads an ad for a code or plays one
 * from adCache, and showRewardVideo attaches a listener that forwards show, click, close,
 * completion and error events to the base class and the shared AdManager. A loading dialog covers
 * the load, and a six-second timer warns of a slow network. adCache is only ever set to null here,
 * so each call takes the loading path.
 */
package com.veldeza.game.common.channels.toutiao.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.manager.AdManager;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.ui.LoadingDialog;

import java.util.List;
import java.util.Map;

/**
 * 描 述 ：穿山甲奖励视频广告
 */

public class RewardVideoAds extends BaseAdChannel {

    private ViewGroup contentView;
    /**
     * Maps ad codes to ads that are already loaded; while it is non-null, showVideoAd plays an
     * entry from it instead of requesting a new ad.
     */
    private Map<String, TTRewardVideoAd> adCache;

    public RewardVideoAds(final Activity activity, String appId) {
        super(activity);
        // Uses the activity field that the base constructor sets, taking the window's content root
        // found by android.R.id.content.
        contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        //Init ad sdk
        TTAdSdk.init(this.activity, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(AppUtils.getAppName(this.activity))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build());
        // The manager is fetched after TTAdSdk.init, so it comes from the SDK configured above.
        adManager = TTAdSdk.getAdManager();
        adManager.requestPermissionIfNecessary(activity);
        // This loader serves every later showVideoAd request.
        adNative = adManager.createAdNative(this.activity);
    }
    @Override
    public void setRewardSceneIds(List<String> adCodes) {
        // The given codes are ignored; clearing the cache makes every later showVideoAd call load
        // afresh.
        adCache = null;
    }

    private TTAdManager adManager;
    private TTAdNative adNative;
    /**
     * 视频加载框
     */
    private LoadingDialog loadingDialog;

    /**
     * 加载并播放奖励视频
     */
    public void showVideoAd(final String adCode) {
        // A fresh load happens when adCache is null, as it starts and as setRewardSceneIds() leaves
        // it; otherwise only a cached entry for adCode can be played.
        if (adCache == null) {
            // The timer runs 6000 ms with 1000 ms ticks, and onTick does nothing. Only onFinish
            // matters: the toast appears when neither onError nor a non-null onRewardVideoAdLoad
            // has cancelled the timer within six seconds.
            final CountDownTimer timer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    ToastUtils.makeText(activity, "当前网络环境较差，请耐心等待!", Toast.LENGTH_SHORT).show();
                }
            };
            timer.start();
            // The dialog stays up until onError, onAdShow or onVideoError dismisses it.
            showLoadingDialog(activity, "广告正在加载中...");
            // The slot combines this adCode with the screen size and orientation from
            // createAdSlotBuilder.
            AdSlot adSlot = createAdSlotBuilder().setCodeId(adCode).build();
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Cancelling first stops the slow-network toast from following the failure
                    // report.
                    timer.cancel();
                    dismissLoadingDialog();
                    LogUtils.e("code = " + code + ",message = " + message);
                    AdManager.getInstance().onAdFailure("TT:广告加载失败，请检查手机网络是否正常! code = " + code);
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtils.d("本地视频广告加载完成");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    LogUtils.d("广告加载完成");
                    // When ad is null, nothing is cancelled or dismissed, so the timer's toast
                    // still fires and the dialog stays open.
                    if (ad != null) {
                        timer.cancel();
                        showRewardVideo(ad);
                    }
                }
            });
        } else {
            if (adCache.size() > 0 && adCache.get(adCode) != null) {
                showRewardVideo(adCache.get(adCode));
            } else {
                AdManager.getInstance().onAdFailure("TT:" + adCode + "'广告位加载失败，无法进行播放!");
            }
        }
    }

    private void showRewardVideo(TTRewardVideoAd ad) {
        // The listener is attached before showRewardVideoAd, so the first callbacks reach it.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                // The loading dialog closes only when the ad is actually on screen, not when it
                // finishes loading.
                dismissLoadingDialog();
                notifyAdShow();
                AdManager.getInstance().onAdSuccess("穿山甲广告播放成功!");
            }

            @Override
            public void onAdVideoBarClick() {
                notifyAdClick();
            }

            @Override
            public void onAdClose() {
                notifyAdClose();
            }

            @Override
            public void onVideoComplete() {
                notifyVideoComplete();
            }

            @Override
            public void onVideoError() {
                dismissLoadingDialog();
                AdManager.getInstance().onAdFailure("TT:广告加载失败，请检查手机网络是否正常!");

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Reward verification is only logged; no reward is credited in this class.
                LogUtils.d("onRewardVerify：rewardVerify = " + rewardVerify + "，rewardAmount = " + rewardAmount + "，rewardName = " + rewardName);
            }
        });
        //在获取到广告后展示
        ad.showRewardVideoAd(activity);
    }

    /**
     * 创建广告请求参数AdSlot
     */
    private AdSlot.Builder createAdSlotBuilder() {
        // 竖屏为1，横屏为2
        int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        // A 1080 by 2340 pixel portrait screen, for example, gives setImageAcceptedSize(1080,
        // 2340) with orientation 1.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // the unit of these parameters is pix
        int mExpressViewWidth = dm.widthPixels;
        int mExpressViewHeight = dm.heightPixels;
        return new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mExpressViewWidth, mExpressViewHeight)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(orientation);   //期望视频的播放方向
    }

    /**
     * 显示广告加载框
     */
    private void showLoadingDialog(final Context context, final String msg) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);

        // An existing dialog is reused, and its old message stays; the new msg only takes effect
        // when a dialog is created.
        if (loadingDialog == null) {
            loadingDialog = builder.create();
        }
        loadingDialog.show();
    }

    /**
     * 取消广告加载框
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog build a fresh dialog. A dialog
            // that is not showing is kept.
            loadingDialog = null;
        }
    }

}
