/* Stand-in for the DuoKu ad SDK's init listener, which cannot be had here. */
package com.duoku.alone.ssp.listener;

public interface InitListener {
    void onBack(int code, String msg);
}
