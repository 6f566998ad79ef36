/*
 * Stand-in for the Oppo game center SDK, which cannot be had here: the answer of a login, token,
 * pay or role upload call.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
