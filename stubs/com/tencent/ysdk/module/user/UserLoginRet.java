// Stand-in for YSDK's login answer (the SDK cannot be had here).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int platform;
    public int ret;
    public int flag;
    public String open_id;
    public String pf;
    public String pf_key;
    public String token;

    public String getAccessToken() {
        return token;
    }

    /**
     * Access token again; YSDK gives a distinct pay token.
     */
    public String getPayToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserLoginRet{platform=" + platform + ", ret=" + ret + ", flag=" + flag + ", open_id=" + open_id + ", pf=" + pf + "}";
    }
}
