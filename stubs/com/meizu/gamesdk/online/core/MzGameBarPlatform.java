/*
 * Stand-in for the Meizu online game SDK's game bar, which cannot be had here: a button over the
 * game's activity, shown from create and resume to pause, whose click switches the player to the
 * next account.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MzGameBarPlatform {
    private static final String TAG = "mz_game_bar";
    private final Activity activity;

    public MzGameBarPlatform(Activity activity, int position) {
        this.activity = activity;
    }

    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public void onActivityCreate() {
        onActivityDestroy();
        TextView bar = new TextView(activity);
        bar.setTag(TAG);
        bar.setText("切换账号");
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.rgb(0, 122, 255));
        bar.setPadding(24, 16, 24, 16);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MzGameCenterPlatform.switchAccount();
            }
        });
        content().addView(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onActivityPause() {
        show(View.GONE);
    }

    public void onActivityResume() {
        show(View.VISIBLE);
    }

    public void onActivityDestroy() {
        content().removeView(content().findViewWithTag(TAG));
    }

    private void show(int visibility) {
        View bar = content().findViewWithTag(TAG);
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }
}
