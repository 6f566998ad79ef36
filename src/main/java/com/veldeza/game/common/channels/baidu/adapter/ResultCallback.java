/*
 * Receives the JSON string that CallbackDispatcher.dispatchResult forwards.
 */
package com.veldeza.game.common.channels.baidu.adapter;

public interface ResultCallback {
    void onResult(String json);
}
