/*
 * Clips an ImageView's drawing to a rectangle whose chosen corners are rounded. Each setter stores
 * one corner flag or the radius and calls invalidate, so the next onDraw uses the new value.
 * onDraw rebuilds the path from the current fields on every draw.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with the chosen corners rounded, the radius in dp.
 */
public class CircleImageView extends ImageView {

    private boolean leftTop;
    private boolean rightTop;
    private boolean leftBottom;
    private boolean rightBottom;
    private float radius;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLeftTop(boolean leftTop) {
        this.leftTop = leftTop;
        invalidate();
    }

    public void setRightTop(boolean rightTop) {
        this.rightTop = rightTop;
        invalidate();
    }

    public void setLeftBottom(boolean leftBottom) {
        this.leftBottom = leftBottom;
        invalidate();
    }

    public void setRightBottom(boolean rightBottom) {
        this.rightBottom = rightBottom;
        invalidate();
    }

    /**
     * The dp value becomes pixels through the display density, e.g. 8 dp at density 2.0 gives 16
     * px. Until this is called the radius stays 0, so no corner rounds even when its flag is set.
     */
    public void setRadius(int radiusDp) {
        this.radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lt = leftTop ? radius : 0;
        float rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0;
        float lb = leftBottom ? radius : 0;
        Path path = new Path();
        // addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so each corner's value appears twice.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        // save and restore keep the clip to this one draw, so the canvas is unclipped again once
        // the image has been drawn.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
