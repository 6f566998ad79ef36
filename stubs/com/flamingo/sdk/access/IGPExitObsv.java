/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the project's listener of the
 * exit screen's answer.
 */
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
