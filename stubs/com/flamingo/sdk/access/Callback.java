/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: hands over the API once it is
 * ready.
 */
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
