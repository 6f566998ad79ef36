/*
 * Describes one share request: where it goes, what kind it is, its text and link, and its image,
 * given either as a local path or as an in-memory Bitmap.
 */
package com.veldeza.game.common.sdk.entity;

import android.graphics.Bitmap;

/**
 * @ClassName CommonShareInfoBean
 * @Description What the game passes to share.
 */

public class CommonShareInfoBean {
    /** 1 WeChat friend, 2 WeChat timeline, 3 QQ. */
    private int shareChannel;
    /** 1 text, 2 image, 3 web page. */
    private int shareType;
    private String title;
    private String content;
    private String url;
    private String localImgUrl;
    private Bitmap bitmap;

    /**
     * Returns 0 when never set, which matches none of the listed channels; getShareType behaves
     * the same way.
     */
    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stores the reference as given, with no copy and no recycle, so the caller must keep the
     * Bitmap valid until the share is done.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
