/*
 * Builds the landscape title bar by inflating the title layout into itself and attaching handlers
 * to the back area, the title text and the close area. Each handler only shows a toast.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.share.ResourceUtils;

/**
 * 横屏时的TitleLayout
 */

public class HorizontalTitleLayout extends RelativeLayout {

    private RelativeLayout rootView;
    private LinearLayout backLayout;
    private LinearLayout closeLayout;
    private TextView titleView;
    private Context context;

    public HorizontalTitleLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this view passed as root, inflate attaches the layout to it and returns that root,
        // so rootView is this layout itself.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "kkk_console_game_title_layout"), this);
        backLayout = (LinearLayout) findViewById(ResourceUtils.getResId(context, "id", "ll_back"));
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(context, "返回", Toast.LENGTH_SHORT).show();
            }
        });

        titleView = (TextView) findViewById(ResourceUtils.getResId(context, "id", "tv_title"));
        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.makeText(context, "显示版本", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

        closeLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getResId(context, "id", "ll_close"));
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
