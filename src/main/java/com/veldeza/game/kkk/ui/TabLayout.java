/*
 * Builds one tab from the tab item layout: a name label, a right divider and a bottom underline
 * that starts hidden. select shows the underline with orange text, and deselect hides it with grey
 * text. The null checks skip a change when a view was not found in the inflated layout.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldeza.game.kkk.share.ResourceUtils;

/**
 * 标签布局
 */

public class TabLayout extends LinearLayout {
    private TextView nameText;
    private View rightLine;
    private View bottomLine;

    public TabLayout(Context context) {
        this(context, null, 0);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourceUtils.getResId(context,
                "layout", "kkk_console_game_main_tab_item"), this, true);
        nameText = (TextView) findViewById(ResourceUtils.getResId(context, "id", "tv_name"));
        rightLine = findViewById(ResourceUtils.getResId(context, "id", "view_right_line"));
        bottomLine = findViewById(ResourceUtils.getResId(context, "id", "ll_bottom_line"));
        bottomLine.setVisibility(GONE);
    }

    public void setTabName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    /**
     * Hides the divider on this tab's right.
     */
    public void hideRightLine() {
        if (rightLine != null) {
            rightLine.setVisibility(GONE);
        }
    }

    public void select() {
        // Both views must exist before either is changed, so the underline and text colour always
        // change together.
        if (bottomLine != null && nameText != null) {
            bottomLine.setVisibility(VISIBLE);
            nameText.setTextColor(Color.parseColor("#FF912A"));
        }
    }

    public void deselect() {
        if (bottomLine != null && nameText != null) {
            bottomLine.setVisibility(GONE);
            nameText.setTextColor(Color.parseColor("#B8B8B8"));
        }
    }
}
