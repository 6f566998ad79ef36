/*
 * Stand-in for the Torch ad SDK's interstitial loader (360's ads), which cannot be had here. show
 * puts the ready ad in a window over the game (a tap on it is a click); the window closes after
 * five seconds, or when the player closes it, and the close is reported.
 */
package com.ak.torch.core.loader.view.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.TorchRenderAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchRenderInterstitialAdLoader extends TorchRenderAdLoader {
    private final TorchAdViewLoaderListener listener;

    public TorchRenderInterstitialAdLoader(Activity activity, TorchAdSpace space, TorchAdViewLoaderListener listener) {
        super(activity, space, listener);
        this.listener = listener;
    }

    public void show() {
        final Dialog ad = takeAd(Color.rgb(0xE6, 0x51, 0x00));
        if (ad == null) {
            return;
        }
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdClose();
            }
        });
        ad.show();
        listener.onAdShow();
        later(new Runnable() {
            @Override
            public void run() {
                ad.dismiss();
            }
        }, 5000);
    }
}
