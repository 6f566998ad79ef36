/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the project's listener of the
 * login answer.
 */
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
