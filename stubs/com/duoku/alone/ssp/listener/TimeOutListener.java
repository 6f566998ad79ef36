/* Stand-in for the DuoKu ad SDK's interstitial and banner listener, which cannot be had here. */
package com.duoku.alone.ssp.listener;

public interface TimeOutListener {
    void onSuccess(String msg);

    void onFailed(int code);

    void onClick(int code);
}
