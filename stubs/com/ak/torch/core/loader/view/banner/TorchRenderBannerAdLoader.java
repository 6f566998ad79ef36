/*
 * Stand-in for the Torch ad SDK's banner loader (360's ads), which cannot be had here. A loaded ad
 * fills the game's container: the ad (a tap is a click) and a close mark that empties the
 * container and reports the close. The show is reported once the game has heard of the load.
 */
package com.ak.torch.core.loader.view.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.TorchRenderAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchRenderBannerAdLoader extends TorchRenderAdLoader {
    private final ViewGroup container;
    private final TorchAdViewLoaderListener listener;

    public TorchRenderBannerAdLoader(Activity activity, TorchAdSpace space, ViewGroup container, TorchAdViewLoaderListener listener) {
        super(activity, space, listener);
        this.container = container;
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        container.removeAllViews();
        container.addView(adView(Color.rgb(0x15, 0x65, 0xC0)));
        TextView close = label("×", Color.rgb(0x0D, 0x47, 0xA1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                listener.onAdClose();
            }
        });
        container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
    }
}
