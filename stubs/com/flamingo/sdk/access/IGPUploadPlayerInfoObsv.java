/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the project's listener of the
 * player info upload.
 */
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
