/*
 * Stand-in for the Meizu game SDK, which cannot be had here: the project's listener of the exit
 * screen's answer (1 quit, 2 go on playing).
 */
package com.meizu.gamesdk.model.callback;

public interface MzExitListener {
    void callback(int code, String message);
}
