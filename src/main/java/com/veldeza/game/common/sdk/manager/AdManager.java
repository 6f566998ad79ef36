/*
 * Holds the one AdCallback the game registered and passes ad results to it on the main thread. The
 * callback is read under the same lock that setAdCallback writes with, then posted. A result
 * therefore goes to the callback that was current when the result arrived, even if another
 * callback is set before the post runs.
 */
package com.veldeza.game.common.sdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.veldeza.game.common.sdk.ad.AdCallback;

/**
 * @ClassName AdManager
 * @Description Relays ad results from the ad channels, on the main thread, to the AdCallback set
 * last. A new callback replaces the old one; with none set, results are dropped.
 */

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private AdCallback adCallback;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAdCallback(AdCallback callback) {
        adCallback = callback;
    }

    public void onAdSuccess(String message) {
        relay(true, message);
    }

    public void onAdFailure(String message) {
        relay(false, message);
    }

    private void relay(final boolean success, final String message) {
        final AdCallback callback;
        synchronized (this) {
            callback = adCallback;
        }
        if (callback == null) {
            return;
        }
        // Results posted from one thread run in the order they were relayed, because they share
        // the main looper's queue.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onAdSuccess(message);
                } else {
                    callback.onAdFailed(message);
                }
            }
        });
    }
}
