/*
 * Mutable holder for eight string fields that describe one extra-info entry. Every field starts as
 * null and stays null until its setter is called. Each getter returns exactly what was last set,
 * with no validation, trimming or defaulting.
 */
package com.veldeza.game.kkk.entity;

public class ExtraInfoBean {

    private String bannerUrl;
    private String imageUrl;
    private String title;
    private String content;
    private String location;
    private String linkUrl;
    /**
     * The download type and game type are kept as raw strings; nothing here parses them or checks
     * them against a fixed set.
     */
    private String downloadType;
    private String gameType;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }
}
