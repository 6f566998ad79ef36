/*
 * Base class for channel ad players. The caller fills the scene, role, ids and banner placement
 * through setters, then calls a show method; a subclass overrides it, or the default shows a
 * not-open toast. Subclasses turn their SDK's events into notify calls. Each notify call builds a
 * reporter, and report attaches the current scene and role and sends it. Reward paths also call
 * the game's adAwardSuccess. Report results are only logged, so a failed report never reaches the
 * game.
 */
package com.veldeza.game.common.sdk.base;

import android.app.Activity;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.report.AdAwardReporter;
import com.veldeza.game.common.sdk.report.AdClickReporter;
import com.veldeza.game.common.sdk.report.AdCloseReporter;
import com.veldeza.game.common.sdk.report.AdStartReporter;
import com.veldeza.game.common.sdk.report.AdVideoReporter;
import com.veldeza.game.common.sdk.report.BaseAdReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName BaseAdChannel
 * @Description The common part of a channel's ad player: the scene, the player and the place the
 * channel hands over, unsupported ad types, and the reports of each ad event. A reached reward
 * goes to the game's adAwardSuccess.
 */

public abstract class BaseAdChannel {
    protected Activity activity;
    /**
     * May be null. report and the reward paths check it before reading the scene id.
     */
    protected CommonSceneBean sceneBean;
    protected String channelUserId;
    protected String commonUserId;
    protected int expand;
    protected CommonRoleBean roleBean;
    protected CommonSDKApiCallBack apiCallBack;
    /**
     * setRewardSceneIds replaces this list with the caller's own list object, so later changes the
     * caller makes to that list are seen here.
     */
    protected List<String> rewardSceneIds = new ArrayList<>();
    /**
     * Banner placement, read back through the getBanner getters. AdManager treats the margins as
     * dp.
     */
    private int posX;
    private int posY;
    private int width;
    private int height;

    public BaseAdChannel(Activity activity) {
        this.activity = activity;
    }

    public void setSceneBean(CommonSceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public void setRoleBean(CommonRoleBean roleBean) {
        this.roleBean = roleBean;
    }

    public void setApiCallBack(CommonSDKApiCallBack apiCallBack) {
        this.apiCallBack = apiCallBack;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBannerMarginLeft() {
        return posX;
    }

    public int getBannerMarginTop() {
        return posY;
    }

    public int getBannerWidth() {
        return width;
    }

    public int getBannerHeight() {
        return height;
    }

    /**
     * The SDK and lifecycle hooks here do nothing by default, so a channel overrides only the ones
     * its SDK needs.
     */
    public void initSdk() {
    }

    /**
     * Default for channels without this ad type: only a toast is shown, with no report and no call
     * to the game.
     */
    public void showVideoAd(String sceneId) {
        notOpen();
    }

    public void showInterstitialAd(String sceneId) {
        notOpen();
    }

    public void showBanner(String sceneId) {
        notOpen();
    }

    public void setRewardSceneIds(List<String> sceneIds) {
        rewardSceneIds = sceneIds;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    protected void notifyAdShow() {
        report(new AdStartReporter());
    }

    protected void notifyAdClick() {
        report(new AdClickReporter());
    }

    protected void notifyAdClose() {
        report(new AdCloseReporter());
    }

    protected void notifyVideoComplete() {
        notifyVideoComplete(true);
    }

    /**
     * Every completion is reported. The reward follows only when grantReward is true and the
     * scene's type is "1"; for example, a scene of type "2" reports the video and stops there.
     */
    protected void notifyVideoComplete(boolean grantReward) {
        report(new AdVideoReporter());
        if (grantReward && sceneBean != null && "1".equals(sceneBean.getType())) {
            notifyReward();
        }
    }

    protected void notifyReward() {
        notifyReward(true);
    }

    /**
     * The status is "1" when the award is reached and "0" when it is not. Only a reached award
     * calls adAwardSuccess, passing the scene id, or an empty string when no scene was set.
     */
    protected void notifyReward(boolean achieved) {
        AdAwardReporter reporter = new AdAwardReporter();
        reporter.setAwardStatus(achieved ? "1" : "0");
        report(reporter);
        // With a null apiCallBack the report is still sent, and only the call to the game is
        // skipped.
        if (achieved && apiCallBack != null) {
            apiCallBack.adAwardSuccess(sceneBean != null ? sceneBean.getSceneId() : "");
        }
    }

    /**
     * Without a scene, the reporter is sent with no scene fields. The role is always set, even
     * when it is null.
     */
    private void report(BaseAdReporter reporter) {
        if (sceneBean != null) {
            reporter.setSceneId(sceneBean.getSceneId());
            reporter.setScene(sceneBean);
        }
        reporter.setRole(roleBean);
        // Replies are only logged, so a failed report is neither retried nor shown to the player.
        reporter.report(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("ad report: " + message);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("ad report failed: code = " + code + ",message = " + message);
            }
        });
    }

    private void notOpen() {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }
}
