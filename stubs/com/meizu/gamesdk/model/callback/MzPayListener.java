/*
 * Stand-in for the Meizu game SDK, which cannot be had here: the project's listener of the
 * cashier's answer (0 paid, 2 cancelled, other codes failed), with the order id in the bundle.
 */
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
    void onPayResult(int code, Bundle info, String message);
}
