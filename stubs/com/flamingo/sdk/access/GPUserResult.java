/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the login answer: 0 signed in,
 * 1 failed.
 */
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
