// Stand-in for the Bilibili game SDK (cannot be had here): the project's listener of the login's answer.
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle data);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
