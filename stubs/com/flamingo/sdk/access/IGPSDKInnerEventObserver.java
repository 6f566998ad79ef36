/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the project's listener of what
 * the player does in the SDK's own screens.
 */
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
