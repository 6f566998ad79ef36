/* Stand-in for the Xiaomi game center SDK's pay listener, which cannot be had here. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int resultCode);
}
