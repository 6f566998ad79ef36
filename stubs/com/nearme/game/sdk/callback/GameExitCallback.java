/*
 * Stand-in for the Oppo game center SDK, which cannot be had here: the player's choice to leave
 * the game on its exit screen.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
