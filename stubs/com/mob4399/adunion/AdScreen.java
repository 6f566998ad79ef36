/*
 * Stand-in part of the 4399 ad union SDK: what each ad does in place of the network's. An ad loads
 * once the SDK's init has succeeded and an ad code is given, and shows as a placeholder: a body
 * naming the code, which a tap clicks, over a close button. Answers are posted to the main looper.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class AdScreen {
    final Activity activity;
    final String adCode;
    boolean loaded;
    View shown;

    AdScreen(Activity activity, String adCode) {
        this.activity = activity;
        this.adCode = adCode;
    }

    abstract void loaded();

    abstract void failed(String why);

    abstract void clicked();

    abstract void closed();

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!AdUnionSDK.initialised) {
                    failed("ad sdk not initialised");
                } else if (TextUtils.isEmpty(adCode)) {
                    failed("no ad code");
                } else {
                    loaded = true;
                    loaded();
                }
            }
        });
    }

    /** The loaded ad's placeholder, full size or as a strip, not yet placed; null if none is loaded. */
    View make(boolean full) {
        if (!loaded) {
            failed("no ad loaded");
            return null;
        }
        loaded = false;
        LinearLayout ad = new LinearLayout(activity);
        ad.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(activity);
        body.setText("AD " + adCode);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ad.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                full ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, full ? 1 : 0));
        ad.addView(close);
        shown = ad;
        return ad;
    }

    /** Shows the loaded ad over the activity's content; false if none is loaded. */
    boolean showOver() {
        View ad = make(true);
        if (ad != null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return ad != null;
    }

    void close() {
        if (shown != null) {
            if (shown.getParent() != null) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            shown = null;
            closed();
        }
    }
}
