/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the project's listener of the
 * cashier's answer.
 */
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
