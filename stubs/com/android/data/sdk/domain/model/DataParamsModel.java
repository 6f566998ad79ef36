// Stand-in for the Bilibili data collection SDK's session parameters (the SDK cannot be had here).
package com.android.data.sdk.domain.model;

public class DataParamsModel {
    private String appId;
    private String merchantId;
    private String serverId;
    private String uid;

    public void setApp_id(String appId) {
        this.appId = appId;
    }

    public void setMerchant_id(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return appId + "/" + merchantId + "/" + serverId + "/" + uid;
    }
}
