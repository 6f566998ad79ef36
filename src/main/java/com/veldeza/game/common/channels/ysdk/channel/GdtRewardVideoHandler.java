/*
 * Shows a rewarded video ad through the com.qq.e SDK. A request first waits for a READ_PHONE_STATE
 * grant from PermissionHelper. Once granted, it either plays an entry from adCache or builds a new
 * RewardVideoAD, shows a non-cancelable loading dialog and starts a 6-second slow-network hint
 * timer. The ad listener passes show, reward, click, completion and close events to the
 * BaseAdChannel notify methods and AdManager, and both load success and load error dismiss the
 * dialog and stop the timer. showAd is the single gate before playback: it plays an ad only if it
 * is unshown and not near expiry, and otherwise it reloads that ad.
 */
package com.veldeza.game.common.channels.ysdk.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.base.BaseAdChannel;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.manager.AdManager;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.PermissionHelper;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 广点通广告
 */
public class GdtRewardVideoHandler extends BaseAdChannel {
    /**
     * Keyed by posId. It starts null, as setRewardSceneIds leaves it, so showVideoAd loads a new
     * ad. While it is non-null, a posId with no entry reports failure and nothing is loaded.
     */
    private Map<String, RewardVideoAD> adCache;
    /**
     * Holds the ad most recently built by showVideoAd. onADLoad reads this field when the callback
     * fires, not the value it had when the load started.
     */
    private RewardVideoAD rewardVideoAd;
    private String appId;
    /**
     * Built lazily by showLoadingDialog and reset to null by dismissLoadingDialog once dismissed,
     * so the next load builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    public GdtRewardVideoHandler(Activity activity, String appId) {
        super(activity);
        this.appId = appId;
    }

    /**
     * Drops the whole map whatever sceneIds holds, so every later showVideoAd call loads a
     * new ad.
     */
    public void setRewardSceneIds(List<String> sceneIds) {
        adCache = null;
    }

    /**
     * All work happens inside onGranted. Nothing here runs until PermissionHelper reports the
     * grant.
     */
    public void showVideoAd(final String posId) {
        //权限申请
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, "温馨提示", "需要打开\"存储\"权限才能进行分享!", new PermissionCallback() {
            @Override
            public void onGranted() {
                if (adCache != null) {
                    if (adCache.size() > 0 && adCache.get(posId) != null) {
                        RewardVideoAD cachedAd = adCache.get(posId);
                        showAd(cachedAd);
                    } else {
                        AdManager.getInstance().onAdFailure("GDT：广告加载失败!");
                    }

                } else {
                    showLoadingDialog(activity, "广告正在加载中...");
                    //6秒后提示网络较差
                    final CountDownTimer timer = new CountDownTimer(6000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            ToastUtils.makeText(activity, "当前网络环境较差，请耐心等待!", Toast.LENGTH_SHORT).show();
                        }
                    }.start();
                    rewardVideoAd = new RewardVideoAD(activity, appId, posId, new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {
                            dismissLoadingDialog();
                            timer.cancel();
                            LogUtils.d("广告加载成功:" + posId);
                            // Loading only fetches the ad. Playback goes through showAd, which
                            // still checks hasShown and expiry.
                            showAd(rewardVideoAd);
                        }

                        @Override
                        public void onVideoCached() {
                        }

                        @Override
                        public void onADShow() {
                            notifyAdShow();
                            AdManager.getInstance().onAdSuccess("广点通广告播放成功!");
                        }

                        @Override
                        public void onReward() {
                            notifyReward(true);
                        }

                        @Override
                        public void onADExpose() {
                        }

                        @Override
                        public void onADClick() {
                            notifyAdClick();
                        }

                        @Override
                        public void onVideoComplete() {
                            notifyVideoComplete(false);
                        }

                        @Override
                        public void onADClose() {
                            notifyAdClose();
                        }

                        @Override
                        public void onError(AdError error) {
                            dismissLoadingDialog();
                            timer.cancel();
                            LogUtils.e(String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                                    error.getErrorCode(), error.getErrorMsg()));
                            // Only error code 6000 adds the SDK's error message to the failure
                            // text. Every other code reports just the number.
                            if (error.getErrorCode() == 6000) {
                                AdManager.getInstance().onAdFailure("GDT：广告加载失败，请检查手机网络是否正常! errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                            } else {
                                AdManager.getInstance().onAdFailure("GDT：广告加载失败，请检查手机网络是否正常! errorCode = " + error.getErrorCode());
                            }
                        }
                    });
                    // The load is asynchronous. The dialog and timer stay up until onADLoad or
                    // onError fires.
                    rewardVideoAd.loadAD();
                }
            }
        });
    }

    private void showAd(RewardVideoAD ad) {
        if (ad != null) {
            if (!ad.hasShown()) {
                long delta = 1000;
                //距过期时间不足1000ms时视为已过期
                if (SystemClock.elapsedRealtime() < (ad.getExpireTimestamp() - delta)) {
                    ad.showAD();
                } else {
                    ToastUtils.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                    // A reload goes through the ad's own listener. For an ad built in showVideoAd,
                    // onADLoad then passes rewardVideoAd back into showAd.
                    ad.loadAD();
                }
            } else {
                ToastUtils.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_SHORT).show();
                //重新再加载一条广告
                dismissLoadingDialog();
                ad.loadAD();
            }
        } else {
            // A null ad is never loaded here. The user has to request again.
            ToastUtils.makeText(activity, "广告未加载完成，请再次请求广告后进行广告展示!", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }

    private void showLoadingDialog(Context context, String message) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // A builder is made on every call but used only when no dialog exists, so an existing
        // dialog keeps its earlier message.
        if (loadingDialog == null) {
            loadingDialog = builder.create();
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field is what lets showLoadingDialog build a new dialog with the new
            // message next time.
            loadingDialog = null;
        }
    }
}
