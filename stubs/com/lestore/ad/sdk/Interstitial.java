/*
 * Stand-in for the Lenovo ad SDK's interstitial, which cannot be had here; no ad network is
 * reached. The constructor requests an ad, answered on the main looper: a failure for an empty ad
 * id, else the ad shown at once in a window over the game (orange, with the word 插屏广告, the id and
 * the mode). It closes after the display time, or sooner when the player taps it; either way the
 * dismiss is told. Destroyed, it closes without a word and answers nothing more.
 */
package com.lestore.ad.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lestore.ad.sdk.listener.InterstitialListener;

public class Interstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int displaySeconds;
    private int mode;
    private Dialog dialog;

    public Interstitial(final Activity activity, final String adId, final InterstitialListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onInterstitialRequestFailed("no ad id");
                    return;
                }
                dialog = Banner.window(activity, 0, "插屏广告 " + adId + " mode " + mode, Color.rgb(0xE6, 0x51, 0x00));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        handler.removeCallbacksAndMessages(null);
                        listener.onInterstitialDismiss();
                    }
                });
                dialog.show();
                listener.onInterstitialShowSuccess(adId);
                if (displaySeconds > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, displaySeconds * 1000L);
                }
            }
        });
    }

    /** Seconds the ad stays before it closes itself; 0, the default, leaves it to the player. */
    public void setDisplayTime(int seconds) {
        displaySeconds = seconds;
    }

    public void setInterstitialMode(int mode) {
        this.mode = mode;
    }

    public void destroyIntersititial() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
