/*
 * Connects the TGSDK ad library to the app's BaseAdChannel. The constructor initializes the SDK
 * with the API key, asks it to preload and registers one listener, so showVideoAd depends on
 * construction having run. The listener turns SDK show, click and close events into BaseAdChannel
 * notifications and AdManager success or failure messages.
 */
package com.veldeza.game.common.channels.kkk.ad;

import android.app.Activity;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.manager.AdManager;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.TGBannerType;

import java.util.Map;

public class YomobAdChannel extends BaseAdChannel {

    /**
     * The init result is only logged, and preloading is requested at once without waiting for that
     * callback.
     */
    public YomobAdChannel(Activity activity, String apiKey) {
        super(activity);
        // 初始化广告
        TGSDK.initialize(activity, apiKey,
                new TGSDKServiceResultCallBack() {
                    @Override
                    public void onSuccess(Object o,
                                          Map<String, String> map) {
                        LogUtils.d("yomob广告初始化成功");
                    }

                    @Override
                    public void onFailure(Object o, String s) {
                        LogUtils.e("yomob广告初始化失败");
                    }
                });
        // 预加载
        TGSDK.preloadAd(activity);
        // 注册广告监听
        registerAdListener();

    }

    public void showVideoAd(String adChannelId) {
        // When no ad is ready for this id, nothing is shown and the failure goes to AdManager
        // instead.
        if (TGSDK.couldShowAd(adChannelId)) {
            // Banner placement and size come from the BaseAdChannel getters.
            TGSDK.setBannerConfig(adChannelId,
                    TGBannerType.TGBannerNormal,
                    getBannerMarginLeft(), getBannerMarginTop(), getBannerWidth(), getBannerHeight(), 30);
            TGSDK.showAd(activity, adChannelId);
        } else {
            AdManager.getInstance().onAdFailure("yomob广告播放失败!");
        }
    }

    // 注册广告回调
    private void registerAdListener() {
        // Only the overloads that carry a result argument act; the single-argument overloads and
        // onADComplete are left empty.
        TGSDK.setADListener(new ITGADListener() {
            @Override
            public void onShowSuccess(String scene, String result) {
                notifyAdShow();
                AdManager.getInstance().onAdSuccess("yomob广告播放成功：" + "sceneID = " + scene + "," + "result = " + result);

            }

            @Override
            public void onShowSuccess(String scene) {

            }

            @Override
            public void onShowFailed(String scene, String result, String error) {
                AdManager.getInstance().onAdFailure("yomob广告播放失败：" + "scene = " + scene + "," + "result = " + result + "," + "error = " + error);
            }


            @Override
            public void onShowFailed(String scene, String result) {

            }

            @Override
            public void onADClick(String scene, String result) {
                notifyAdClick();
            }

            @Override
            public void onADClick(String scene) {

            }

            @Override
            public void onADClose(String scene, String result, boolean showDetail) {
                notifyAdClose();
                // A reward is sent only when the SDK closes the ad with showDetail true; a close
                // without it sends just the close notice.
                if (showDetail) {
                    notifyReward();
                }
            }

            @Override
            public void onADClose(String scene) {

            }

            @Override
            public void onADComplete(String s) {

            }
        });
    }

}
