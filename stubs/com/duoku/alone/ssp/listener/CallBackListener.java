/* Stand-in for the DuoKu ad SDK's video listener, which cannot be had here. */
package com.duoku.alone.ssp.listener;

public interface CallBackListener {
    void onReady();

    void onComplete();

    void onClick(int code);

    void onFailMsg(String msg);
}
