/*
 * Ad channel whose only player builds an AdDialog from the fields filled by BaseAdChannel's
 * setters and shows it.
 */
package com.veldeza.game.common.channels.kkk.ad;

import android.app.Activity;

import com.veldeza.game.common.sdk.base.BaseAdChannel;

/**
 * The 3K ad as one of a channel's ad platforms: play() shows the scene's web ad in an AdDialog,
 * which reports its events itself and gives the reward of a reward scene to the game.
 */
public class KkkAdAdapter extends BaseAdChannel {

    public KkkAdAdapter(Activity activity) {
        super(activity);
    }

    public void play() {
        AdDialog adDialog = new AdDialog(activity, activity);
        adDialog.setScene(sceneBean);
        // sceneBean must be set before play() is called, because its scene id is read here.
        adDialog.setSceneId(sceneBean.getSceneId());
        adDialog.setRole(roleBean);
        adDialog.setApiCallback(apiCallBack);
        adDialog.initView();
        adDialog.show();
    }
}
