/* Stand-in for the Xiaomi game center SDK's exit listener (spelled so), which cannot be had here. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
