/*
 * Gathers seven login values as strings through setters alone, with no getters and no checks; any
 * value that is not set stays null.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonQQPayValidateBean
 * @Description The YSDK login values that a YSDK pay check sends.
 */

public class CommonQQPayValidateBean {
    /**
     * The field names stay all lowercase, e.g. zoneid and pfkey, and a reflection-based writer
     * such as Gson uses them verbatim as JSON keys.
     */
    private String zoneid;
    private String openid;
    private String pf;
    private String pfkey;
    private String logintype;
    private String openkey;
    private String appid;

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
