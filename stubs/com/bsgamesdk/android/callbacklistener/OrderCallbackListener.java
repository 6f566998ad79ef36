// Stand-in for the Bilibili game SDK (cannot be had here): the project's listener of the cashier's answer.
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String cpOrder, String bsOrder);

    void onFailed(String cpOrder, BSGameSdkError error);

    void onError(String cpOrder, BSGameSdkError error);
}
