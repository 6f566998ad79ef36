/*
 * Stand-in for the Meizu game SDK, which cannot be had here: the project's listener of the login
 * answer (0 logged in, 2 cancelled, -1 logged out, other codes failed).
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

public interface MzLoginListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String message);
}
