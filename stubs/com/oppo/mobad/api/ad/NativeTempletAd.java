/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: a native template ad. It loads
 * one ad view of the size asked for; the game places it and renders it, and its close button
 * tells the game, which removes it. A destroyed view no longer renders.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.oppo.mobad.api.listener.INativeTempletAdListener;
import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.NativeAdSize;

import java.util.Collections;

/**
 * Each load answers later on the main looper with either the position's error or a one-item list
 * holding a new view, at least the asked dp size times screen density. Taps and the close button
 * only report to the listener. Render reports success and show until destroy is called, and
 * failure after it.
 */
public class NativeTempletAd {
    private final Activity activity;
    private final String posId;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Activity activity, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        AdViews.load(posId, new AdViews.Load() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error);
            }

            @Override
            public void loaded() {
                listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new TempletView()));
            }
        });
    }

    private class TempletView implements INativeTempletAdView {
        private final LinearLayout view;
        private boolean destroyed;

        TempletView() {
            final TempletView self = this;
            view = AdViews.ad(activity, "广告 " + posId, Color.rgb(0x6A, 0x1B, 0x9A), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(self);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClose(self);
                }
            });
            float density = activity.getResources().getDisplayMetrics().density;
            view.setMinimumWidth((int) (size.widthInDp * density));
            view.setMinimumHeight((int) (size.heightInDp * density));
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            if (destroyed) {
                listener.onRenderFailed(new NativeAdError(-1, "ad destroyed"), this);
            } else {
                listener.onRenderSuccess(this);
                listener.onAdShow(this);
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
