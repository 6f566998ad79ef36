/* Stand-in for the 4399 ad union SDK's listener of its init, which cannot be had here. */
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String message);
}
