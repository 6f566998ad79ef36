/*
 * Wraps an ad SDK for video, interstitial and banner ads shown in one activity. initSdk's callback
 * must report success first; until then every show method only toasts and returns. Each show
 * method builds a ViewEntity from a type and the caller's placement id. It turns the SDK callbacks
 * into the base class events notifyAdShow, notifyAdClick, notifyAdClose and notifyVideoComplete.
 * The banner path also owns a wrapper layout that it adds to the activity's content view and
 * reuses across calls.
 */
package com.veldeza.game.common.channels.baidu.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

public class BaiduAdController extends BaseAdChannel {

    /**
     * Written only by the init callback. It stays false until that callback reports code 0, and a
     * later failure sets it back to false.
     */
    private boolean sdkInitialized;
    private boolean bannerShowable = true;

    /**
     * The activity's content frame, looked up once. The banner root is added to it and removed
     * from it.
     */
    private ViewGroup contentView;
    /**
     * Created together with bannerRoot on the first banner request and then kept. The SDK fills
     * this container, and bannerRoot wraps it for positioning.
     */
    private FrameLayout bannerContainer;
    private RelativeLayout bannerRoot;

    public BaiduAdController(Activity activity) {
        super(activity);
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void initSdk() {
        DuoKuAdSDK.getInstance().init(activity, new InitListener() {
            @Override
            public void onBack(int i, String s) {
                // Only code 0 marks the SDK as initialized.
                if (i == 0) {
                    LogUtils.d("百度广告SDK初始化成功");
                    sdkInitialized = true;
                } else {
                    LogUtils.e("百度广告SDK初始化失败");
                    sdkInitialized = false;
                }
            }
        });
    }

    public void showVideoAd(int posId) {

        if (!sdkInitialized) {
            ToastUtils.makeText(activity, "播放失败：广告SDK初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }

        final ViewEntity viewEntity = new ViewEntity();
        viewEntity.setType(4);
        viewEntity.setSeatId(posId);
        DuoKuAdSDK.getInstance().cacheVideo(activity, viewEntity, new CallBackListener() {
            @Override
            public void onReady() {
                LogUtils.d("视频广告缓存成功");
                // Playback is requested only after caching succeeds. notifyAdShow fires right after
                // that request, not on a confirmed display.
                DuoKuAdSDK.getInstance().showVideoImmediate(activity, viewEntity);
                notifyAdShow();
            }

            @Override
            public void onComplete() {
                LogUtils.d("视频广告播放完成");
                // Completion reports both the video ending and the ad closing, then releases the
                // SDK's video resources.
                notifyVideoComplete();
                notifyAdClose();
                DuoKuAdSDK.getInstance().onDestoryVideo();
            }

            @Override
            public void onClick(int i) {
                LogUtils.d("视频广告点击; " + i);
                // Click code 2 is reported as a click. Any other code, 1 for example, is reported
                // as a close.
                if (i == 2) {
                    notifyAdClick();
                } else {
                    notifyAdClose();
                }
            }

            @Override
            public void onFailMsg(String s) {
                String msg = "视频广告播放失败: " + s;
                LogUtils.e(msg);
                // A failure only informs the user; no close or completion event reaches the base
                // class.
                ToastUtils.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showInterstitialAd(int posId) {
        if (!sdkInitialized) {
            ToastUtils.makeText(activity, "播放失败：广告SDK初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }

        final ViewEntity viewEntity = new ViewEntity();
        viewEntity.setType(1);
        viewEntity.setSeatId(posId);
        DuoKuAdSDK.getInstance().showBlockView(activity, viewEntity, new TimeOutListener() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("插屏广告展示成功: " + s);
                notifyAdShow();
            }

            @Override
            public void onFailed(int i) {
                ToastUtils.makeText(activity, "插屏广告展示失败: " + i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(int i) {
                LogUtils.d("插屏广告点击: " + i);
                // As with video, 2 is a click. Any other code closes the ad and then destroys the
                // interstitial view.
                if (i == 2) {
                    notifyAdClick();
                } else {
                    notifyAdClose();
                    DuoKuAdSDK.getInstance().onDestoryBlock();
                }
            }
        });
    }

    public void showBannerAd(int posId) {
        if (!sdkInitialized) {
            ToastUtils.makeText(activity, "播放失败：广告SDK初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }
        final ViewEntity viewEntity = new ViewEntity();
        viewEntity.setType(0);
        viewEntity.setSeatId(posId);

        // Both views are created together, so after the first call neither is null and later calls
        // reuse them.
        if (bannerRoot == null && bannerContainer == null) {
            bannerRoot = new RelativeLayout(activity);
            bannerContainer = new FrameLayout(activity);
        }

        // The SDK is asked to fill the container before the container is placed in the view tree
        // below.
        DuoKuAdSDK.getInstance().showBannerView(activity, viewEntity, bannerContainer, new TimeOutListener() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("横幅广告播放成功: " + s);
                if (bannerShowable) {
                    notifyAdShow();
                }
            }

            @Override
            public void onFailed(int i) {
                ToastUtils.makeText(activity, "横幅广告播放失败: " + i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(int i) {
                LogUtils.d("横幅广告点击: " + i);
                // Code 1 closes the banner: the root leaves the content view, and the SDK hides
                // and destroys the banner. Code 2 reports a click. Other codes are only logged.
                if (i == 1) {
                    bannerShowable = true;
                    notifyAdClose();
                    if (bannerRoot != null) {
                        contentView.removeView(bannerRoot);
                        boolean isHide = DuoKuAdSDK.getInstance().hideBannerView(activity, bannerContainer);
                        DuoKuAdSDK.getInstance().onDestoryBanner();
                        LogUtils.d("横幅广告隐藏: " + isHide);
                    }
                } else if (i == 2) {

                    LogUtils.d("横幅点击广告");
                    notifyAdClick();
                }
            }
        });

        // Clearing the root first frees the container from its old parent, so addView does not
        // fail on a repeat call.
        bannerRoot.removeAllViews();
        bannerRoot.addView(bannerContainer);
        FrameLayout.LayoutParams bannerRootLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The left and top margins come from the base class and pass through DensityUtils.dip2px.
        // The right and bottom margins stay 0.
        int marginLeft = DensityUtils.dip2px(activity, getBannerMarginLeft());
        int marginTop = DensityUtils.dip2px(activity, getBannerMarginTop());
        bannerRootLP.setMargins(marginLeft, marginTop, 0, 0);
        // On repeat calls the root is still attached from last time. Detaching it lets it be
        // re-added with fresh margins instead of failing because it already has a parent.
        if (bannerRoot != null) { // 移除之前的内容框
            contentView.removeView(bannerRoot);
        }
        contentView.addView(bannerRoot, bannerRootLP);
    }
}
