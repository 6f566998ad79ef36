/*
 * Single-method hook. BaseSdk.runAfterInit calls onReady synchronously.
 */
package com.veldeza.game.common.sdk.callback;

/**
 * @ClassName AfterInitCallback
 * @Description Continues a channel's start once the init reply has been read.
 */

public interface AfterInitCallback {
    void onReady();
}
