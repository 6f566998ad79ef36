/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the project's listener of the
 * init answer.
 */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
