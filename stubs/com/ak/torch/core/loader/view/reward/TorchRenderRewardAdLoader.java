/*
 * Stand-in for the Torch ad SDK's reward video loader (360's ads), which cannot be had here. show
 * puts the ready ad in a window over the game and plays its video for fifteen seconds (a tap on it
 * is a click); at the end the window closes and the close says the video played to the end. A
 * player who closes it sooner stops the video, and the close says it did not.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.loader.view.TorchRenderAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchRenderRewardAdLoader extends TorchRenderAdLoader {
    private final TorchAdRewordLoaderListener listener;
    private boolean played;

    public TorchRenderRewardAdLoader(Activity activity, TorchAdSpace space, TorchAdRewordLoaderListener listener) {
        super(activity, space, listener);
        this.listener = listener;
    }

    public void show() {
        final Dialog ad = takeAd(Color.rgb(0x2E, 0x7D, 0x32));
        if (ad == null) {
            return;
        }
        played = false;
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!played) {
                    listener.onAdVideoStop();
                }
                listener.onAdClose(played);
            }
        });
        ad.show();
        listener.onAdShow();
        listener.onAdVideoPlay();
        later(new Runnable() {
            @Override
            public void run() {
                if (ad.isShowing()) {
                    played = true;
                    listener.onAdVideoStop();
                    ad.dismiss();
                }
            }
        }, 15000);
    }
}
