/*
 * Holds one ad platform's numeric id, its app id and its scenes. The scene map lets a caller go
 * from the game's own scene id straight to the CommonSceneBean to play.
 */
package com.veldeza.game.common.sdk.entity;

import java.util.Map;

/**
 * @ClassName CommonAdConfigBean
 * @Description One ad platform of the init reply's ad_config.platforms.
 */

public class CommonAdConfigBean {
    /** Scenes by cp_scene_id. */
    private Map<String, CommonSceneBean> sceneBeans;
    /**
     * Stays 0 until setAdConfigId runs.
     */
    private int adConfigId;
    private String appId;

    public Map<String, CommonSceneBean> getSceneBeans() {
        return sceneBeans;
    }

    public void setSceneBeans(Map<String, CommonSceneBean> sceneBeans) {
        this.sceneBeans = sceneBeans;
    }

    public int getAdConfigId() {
        return adConfigId;
    }

    public void setAdConfigId(int adConfigId) {
        this.adConfigId = adConfigId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
