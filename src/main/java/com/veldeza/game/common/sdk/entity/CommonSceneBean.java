/*
 * Describes one ad placement: its server scene id, its type, the game's scene id, its orientation
 * and its ad page and click URLs. AdReportRequest and BaseAdReporter send the whole bean through
 * Gson.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonSceneBean
 * @Description One ad placement of the init reply's scene_cfg.
 */

public class CommonSceneBean {
    private String sceneId;
    /** "1" video/reward, "2" interstitial, "4" banner. */
    private String type;
    private String cpSceneId;
    /**
     * Stays 0 until setOrientation runs.
     */
    private int orientation;
    private String adUrl;
    private String adClickUrl;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Compare the result as a string, e.g. "2".equals(getType()); the type is text, so the number
     * 2 would never match.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCpSceneId(String cpSceneId) {
        this.cpSceneId = cpSceneId;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }
}
