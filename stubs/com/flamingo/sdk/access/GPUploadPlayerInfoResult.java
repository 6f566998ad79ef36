/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the player info upload's
 * answer: 0 kept.
 */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
