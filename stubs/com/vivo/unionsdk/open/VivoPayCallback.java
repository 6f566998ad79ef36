/* Stand-in for the Vivo union SDK's cashier listener, which cannot be had here. */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSuccess, String resultCode);
}
