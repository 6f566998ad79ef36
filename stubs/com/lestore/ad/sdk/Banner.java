/*
 * Stand-in for the Lenovo ad SDK's banner, which cannot be had here; no ad network is reached. The
 * constructor requests an ad, answered on the main looper: a failure for an empty ad id, else the
 * request's success and the ad shown in the container (a blue strip with the word 广告, the id and
 * how many ads it has shown). With a display time set, the next ad takes its place that many
 * seconds later, unless paused. Destroyed, it empties its container and answers nothing more.
 */
package com.lestore.ad.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lestore.ad.sdk.listener.BannerListener;

public class Banner {
    private final Activity activity;
    private final ViewGroup container;
    private final String adId;
    private final BannerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextSeconds;
    private int shown;
    private boolean paused;
    private boolean destroyed;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(adId)) {
                listener.onBannerRequestFailed("no ad id");
                return;
            }
            listener.onBannerRequestSuccess();
            container.removeAllViews();
            container.addView(ad(activity, "广告 " + adId + " #" + ++shown, Color.rgb(0x15, 0x65, 0xC0)));
            listener.onBannerShowSuccess(adId);
            next();
        }
    };

    public Banner(Activity activity, ViewGroup container, String adId, BannerListener listener) {
        this.activity = activity;
        this.container = container;
        this.adId = adId;
        this.listener = listener;
        handler.post(request);
    }

    /** Seconds until the next ad takes this one's place; 0, the default, keeps it. */
    public void setDisplayNextTime(int seconds) {
        nextSeconds = seconds;
    }

    public void PauseBanner() {
        paused = true;
        handler.removeCallbacks(request);
    }

    public void ResumeBanner() {
        if (paused && !destroyed) {
            paused = false;
            next();
        }
    }

    public void DestroyBanner() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
    }

    private void next() {
        if (nextSeconds > 0 && !paused) {
            handler.postDelayed(request, nextSeconds * 1000L);
        }
    }

    /** An ad placeholder: white text on a solid colour. */
    static TextView ad(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** A window over the game with the ad placeholder, closed by a tap on it. */
    static Dialog window(Activity activity, int theme, String text, int color) {
        final Dialog dialog = new Dialog(activity, theme);
        TextView view = ad(activity, text, color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
