/* Stand-in for the Baidu game SDK's init settings, which cannot be had here. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    int appId;
    String appKey;

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setOrientation(Orientation orientation) {
    }
}
