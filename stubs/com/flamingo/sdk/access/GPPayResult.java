/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the cashier's answer: 0 paid, 4
 * cancelled, -1 not signed in, -2 wrong parameters.
 */
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
