/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the exit screen's answer: 1
 * quit, any other stay.
 */
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
