// Stand-in for the Bilibili game SDK (cannot be had here): the project's listener of the init's answer.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
