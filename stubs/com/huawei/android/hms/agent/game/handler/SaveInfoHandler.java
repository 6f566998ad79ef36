/* Stand-in for the HMS Agent's player-info listener, which cannot be had here. */
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int rst);
}
