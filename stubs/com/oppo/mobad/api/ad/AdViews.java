/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: what its ads share. An ad is a
 * placeholder, white text on a solid colour that a tap clicks, over a close button; loads answer
 * later on the main looper.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IAdListener;
import com.oppo.mobad.api.params.NativeAdError;

class AdViews {
    static final Handler handler = new Handler(Looper.getMainLooper());

    /** How a load ends: an ad of the position, or why none came. */
    interface Load {
        void failed(NativeAdError error);

        void loaded();
    }

    static void load(final String posId, final Load load) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeAdError error = MobAdManager.getInstance().loadError(posId);
                if (error != null) {
                    load.failed(error);
                } else {
                    load.loaded();
                }
            }
        });
    }

    /** A banner's or an interstitial's ad, which reports its click and, once closed, its close. */
    static LinearLayout ad(Activity activity, String text, int color, final IAdListener listener, final Runnable onClose) {
        return ad(activity, text, color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
                listener.onAdClose();
            }
        });
    }

    static LinearLayout ad(Activity activity, String text, int color, View.OnClickListener onTap, View.OnClickListener onClose) {
        LinearLayout ad = new LinearLayout(activity);
        ad.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(activity);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(color);
        body.setGravity(Gravity.CENTER);
        body.setPadding(24, 24, 24, 24);
        body.setOnClickListener(onTap);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(onClose);
        ad.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ad.addView(close);
        return ad;
    }
}
