/* Stand-in for the Samsung (iAppPay) SDK's login listener, which cannot be had here. */
package com.samsung.interfaces.callback;

import java.util.Map;

public interface ILoginResultCallback {
    void onSuccess(String signValue, Map<String, String> resultMap);

    void onFaild(String flag, String message);

    void onCanceled();
}
