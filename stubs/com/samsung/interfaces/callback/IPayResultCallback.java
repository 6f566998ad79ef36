/* Stand-in for the Samsung (iAppPay) SDK's pay listener, which cannot be had here. */
package com.samsung.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
