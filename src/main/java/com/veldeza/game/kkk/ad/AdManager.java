/*
 * Loads ad scenes from the init reply into a map. On showAd it sends a pre-play report and, only
 * when that succeeds, builds and shows a fresh AdDialog with the stored role and game callback.
 * The user ids, role and callback are plain fields read at showAd time, so their setters must run
 * first. The lifecycle hooks forward pause, resume and destroy to the last dialog shown while it
 * is on screen.
 */
package com.veldeza.game.kkk.ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.channels.kkk.ad.AdDialog;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.request.AdReportRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's ads: the scenes of the init reply (ad_status 1 = ads on; scene_cfg keyed by the
 * game's cp_scene_id), each played as the 3K web ad in an AdDialog once the server has the
 * pre-play report. A reached reward goes to the game's adAwardSuccess.
 */
public class AdManager {

    /**
     * Set by init; used as the context of the toasts and of the AdDialog.
     */
    private Activity activity;
    private boolean adsOn;
    /**
     * Keyed by cp_scene_id. A duplicate id in scene_cfg leaves the later entry, and nothing clears
     * the map, so a second init only adds or overwrites scenes.
     */
    private final Map<String, CommonSceneBean> scenes = new HashMap<>();
    private String commonUserId;
    private String channelUserId;
    private CommonSDKApiCallBack callback;
    private CommonRoleBean roleBean;
    /**
     * The dialog from the latest successful showAd; the lifecycle hooks act on it alone.
     */
    private AdDialog adDialog;

    public void init(Activity activity, JSONObject initData) throws JSONException {
        this.activity = activity;
        // optInt yields 0 when ad_status is missing, which leaves ads off.
        adsOn = initData.optInt("ad_status") == 1;
        JSONArray sceneCfg = initData.optJSONArray("scene_cfg");
        // The null check lets a reply without scene_cfg load no scenes instead of throwing.
        for (int i = 0; sceneCfg != null && i < sceneCfg.length(); i++) {
            JSONObject cfg = sceneCfg.getJSONObject(i);
            CommonSceneBean scene = new CommonSceneBean();
            // scene_id, ad_type and cp_scene_id are required. getString throws JSONException when
            // one is missing, which ends the loop with the earlier scenes already stored. The two
            // URLs fall back to empty strings.
            scene.setSceneId(cfg.getString("scene_id"));
            scene.setType(cfg.getString("ad_type"));
            scene.setCpSceneId(cfg.getString("cp_scene_id"));
            scene.setAdUrl(cfg.optString("ad_url"));
            scene.setAdClickUrl(cfg.optString("ad_click_url"));
            scenes.put(cfg.getString("cp_scene_id"), scene);
        }
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setCallback(CommonSDKApiCallBack callback) {
        this.callback = callback;
    }

    public void setRoleBean(CommonRoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * The web ad fills the screen, so the banner place and size are not used.
     */
    public void showAd(String adCode, int marginLeft, int marginTop, int width, int height) {
        final CommonSceneBean scene = scenes.get(adCode);
        // adCode must match a cp_scene_id. With ads off or an unknown code the player gets a toast
        // and nothing is reported.
        if (!adsOn || scene == null) {
            ToastUtils.makeText(activity, "该广告位暂未开放!", Toast.LENGTH_SHORT).show();
            return;
        }
        AdReportRequest request = new AdReportRequest();
        request.setSceneBean(scene);
        request.setRoleBean(roleBean);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        // The dialog appears only after the server accepts the report; on failure the server's
        // message is shown as a toast.
        request.reportBeforePlay(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告播放前打点成功：" + message);
                // A new dialog is made for each play. The field then points at it, so lifecycle
                // calls no longer reach an earlier one.
                adDialog = new AdDialog(activity, activity);
                adDialog.setScene(scene);
                adDialog.setSceneId(scene.getSceneId());
                adDialog.setRole(roleBean);
                adDialog.setApiCallback(callback);
                adDialog.initView();
                adDialog.show();
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("广告播放前打点失败：code = " + code + ",message = " + message);
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onStart(Activity activity) {
    }

    /**
     * Only a dialog that is still showing gets resumed or paused, so a dismissed one is left
     * alone.
     */
    public void onResume(Activity activity) {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.resumeAd();
        }
    }

    public void onPause(Activity activity) {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.pauseAd();
        }
    }

    public void onStop(Activity activity) {
    }

    /**
     * Dismissed along with the activity so its window does not outlive it.
     */
    public void onDestroy(Activity activity) {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }

    /**
     * The web ad asks its permissions through PermissionHelper and starts no activity for a
     * result, so no result here is its own.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
