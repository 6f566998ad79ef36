// Stand-in for the Bilibili game SDK (cannot be had here): the project's listener of the account leaving.
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
