/* Stand-in for the MiMo ad SDK's init listener, which cannot be had here. */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
