/*
 * Stand-in for the Torch ad SDK (360's ads), which cannot be had here: what its render loaders
 * share. loadAds answers later on the main looper: a failure while TorchAd.initSdk has not run or
 * the space has no key, else success and an ad ready for its space. The ad is a view in a solid
 * colour with the word 广告 and the space's key; a tap on it is a click. After destroy, nothing is
 * answered.
 */
package com.ak.torch.core.loader.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

public abstract class TorchRenderAdLoader {
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_NO_SPACE = 1002;

    protected final Activity activity;
    private final TorchAdSpace space;
    private final TorchAdLoaderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean destroyed;

    protected TorchRenderAdLoader(Activity activity, TorchAdSpace space, TorchAdLoaderListener listener) {
        this.activity = activity;
        this.space = space;
        this.listener = listener;
    }

    public void loadAds() {
        later(new Runnable() {
            @Override
            public void run() {
                if (!TorchAd.isInitialized()) {
                    listener.onAdLoadFailed(ERROR_NOT_INITIALIZED, "TorchAd.initSdk has not run");
                } else if (space.getKey().isEmpty()) {
                    listener.onAdLoadFailed(ERROR_NO_SPACE, "no ad space key");
                } else {
                    ready = true;
                    onLoaded();
                    listener.onAdLoadSuccess("ad loaded for " + space.getKey());
                }
            }
        }, 0);
    }

    /** Runs once an ad has loaded, before the listener hears it. */
    protected void onLoaded() {
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    protected View adView(int color) {
        return label("广告 " + space.getKey(), color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
    }

    /** White text on a solid colour that answers a tap. */
    protected TextView label(String text, int color, View.OnClickListener onTap) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(onTap);
        return view;
    }

    /** The ready ad in a window of its own, not yet shown; null when no ad is ready. */
    protected Dialog takeAd(int color) {
        if (!isReady()) {
            return null;
        }
        ready = false;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView(color));
        return dialog;
    }

    protected void later(final Runnable step, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    step.run();
                }
            }
        }, delayMillis);
    }
}
