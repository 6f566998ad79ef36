/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the init answer: 0 done, 1
 * network error, 2 config error, 3 update needed.
 */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
