/* Stand-in for the Vivo union SDK's account listener, which cannot be had here. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String account, String openId, String authToken);

    void onVivoAccountLogout(int type);

    void onVivoAccountLoginCancel();
}
