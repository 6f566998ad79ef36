/*
 * The setters collect scene, game, role and level. report then adds the subclass's event name and
 * the two stored user ids and posts everything to the ad-event endpoint. Setters called after
 * report do not change that send.
 */
package com.veldeza.game.common.sdk.report;

import android.app.Activity;

import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * @ClassName BaseAdReporter
 * @Description Reports one event of the web ad; the player's ids are the stored ones.
 */

public abstract class BaseAdReporter extends BaseRequest {
    private final String event;

    protected BaseAdReporter(String event) {
        this.event = event;
    }

    public void setSceneId(String sceneId) {
        put("sceneId", sceneId);
    }

    public void setGameId(String gameId) {
        put("gameId", gameId);
    }

    public void setRole(CommonRoleBean role) {
        putBean("role", role);
    }

    public void setScene(CommonSceneBean scene) {
        putBean("scene", scene);
    }

    public void setLevel(int level) {
        put("level", level);
    }

    public void report(Activity activity, RequestCallback callback) {
        put("event", event);
        // Read at report time, with "0" passed as the default for a player not yet stored; the
        // cast requires the stored values to be strings.
        setChannelUserId((String) SPUtils.get(activity, "channel_user_id_key", "0"));
        setCommonUserId((String) SPUtils.get(activity, "common_user_id_key", "0"));
        post(activity, SdkConstants.AD_EVENT, callback);
    }
}
