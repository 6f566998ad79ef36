/*
 * Adds gaps between RecyclerView items and fills them with a solid colour. getItemOffsets reserves
 * space only on the right and bottom of an item. It picks those sides from the orientation mode
 * and, in grid mode, from the span count and the item's adapter position. onDraw then paints bars
 * of the same thickness below and/or to the right of every attached child. The mode is set by
 * setOrientation, which the constructor calls, and the grid helpers read span count and direction
 * straight from the parent's GridLayoutManager or StaggeredGridLayoutManager.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Modes accepted by setOrientation; its range check relies on them being the consecutive
     * values 0 to 2.
     */
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;
    private static final int GRID = 2;

    private final static int ATTRS[] = {android.R.attr.listDivider};

    // 方向
    private int orientation;
    // 线颜色
    private Paint dividerPaint;
    // 线宽
    private int spacing = 2;
    private Drawable divider;

    /**
     * 构造函数
     */
    public GridSpacingDecoration(Context context, int orientation, int spacing,
            int color) {

        // 设置方向
        setOrientation(orientation);
        // Thickness in pixels, used both for the reserved offset and for the painted bar; it
        // replaces the field default of 2.
        this.spacing = spacing;
        // 设置画笔
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint colour is what fills the gaps, and FILL style makes drawRect paint solid bars
        // rather than outlines.
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setOrientation(int orientation) {
        // Any value outside VERTICAL..GRID throws IllegalArgumentException; since the constructor
        // calls this, an invalid mode fails construction.
        if (orientation < VERTICAL || orientation > GRID) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 获取当前item的下标
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // 获取item的总数
        int childCount = parent.getAdapter().getItemCount();


        // The position is the layout position and childCount comes from the adapter, so the parent
        // must have an adapter attached. Only right and bottom offsets are ever set: in vertical
        // mode with 5 items, positions 0 to 3 get spacing below and position 4 gets none.
        switch (orientation) {
            case VERTICAL:
                // 如果是垂直方向，除最后一个item外设置底部偏移量为spacing
                if (position != childCount - 1)
                {
                    outRect.set(0, 0, 0, spacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            case HORIZONTAL:
                // 如果是水平方向，除最后一个item外设置右边偏移量为spacing
                if (position != childCount - 1) {
                    outRect.set(0, 0, spacing, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
                break;
            // isLastRow is tested before isLastColumn, so an item that is both gets only the right
            // offset. With a vertical GridLayoutManager, 3 spans and 10 items, position 9 is last
            // row (right only), positions 2, 5 and 8 are last column (bottom only), and the rest
            // get both. For any other layout manager spanCount is -1 and both helpers return
            // false, so every item gets both offsets.
            case GRID:
                // 计算grid的格子列数
                int spanCount = getSpanCount(parent);
                if (isLastRow(parent, position, spanCount, childCount)) {
                    // 最后一行只设置右边偏移量
                    outRect.set(0, 0, spacing, 0);

                } else if (isLastColumn(parent, position, spanCount, childCount)) {
                    outRect.set(0, 0, 0, spacing);
                } else {
                    outRect.set(0, 0, spacing, spacing);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // GRID mode paints both the bars below and the bars to the right of each child.
        if (orientation == HORIZONTAL) {
            drawHorizontal(c, parent);
        } else if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }
    }

    /**
     * Paints a bar of height spacing under every attached child. It starts at the child's bottom
     * edge plus its bottom margin and spans the parent's width inside its left and right padding.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // item左边界
        int left = parent.getPaddingLeft();
        // item右边界
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // item个数
        final int childCount = parent.getChildCount();
        // 把分割线画在每个item的下方，所以需要知道item的相关位置
        for (int i = 0; i < childCount; i++) {
            // 获取item
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // 分割线顶部
            final int top = child.getBottom() + params.bottomMargin;
            // 分割线底部
            final int bottom = top + spacing;
            // When a divider drawable is set it is drawn first, and the paint fill then goes over
            // the same rectangle.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 在每个item的右侧画分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Each bar runs the full padded height of the parent, not just the child's height, and
        // starts at the child's right edge plus its right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    /**
     * Returns the span count of a GridLayoutManager or StaggeredGridLayoutManager, and -1 for any
     * other layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager)
                    .getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * Decides which items take no bottom offset. In a vertical grid an item is last column when
     * pos + 1 is a multiple of spanCount, e.g. positions 2 and 5 with 3 spans. In a horizontal
     * grid it is any position from childCount - childCount % spanCount on, so 10 items and 3 spans
     * give position 9.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
            int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 如果是最后一列，则不需要绘制右边
            if (isGridLayoutMangerVertical(layoutManager)) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                if (pos >= childCount - (childCount % spanCount)) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (isStaggeredGridLayoutMangerVertical(layoutManager)) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                if (pos >= childCount - (childCount % spanCount)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param pos
     * @Desc 判断是否最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
            int childCount) {
        // For a vertical GridLayoutManager the last row starts at childCount minus the remainder,
        // or minus a whole row when the count divides evenly. So 10 items and 3 spans give index
        // 9, and 9 items give index 6. Horizontal grids and horizontal staggered grids instead
        // treat (pos + 1) % spanCount == 0 as the last row.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 最后一行第一个item的下标（最后一行满行时为一整行）
            int lastLineFirstIndex = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (isGridLayoutMangerVertical(layoutManager)) {
                if (pos >= lastLineFirstIndex) {
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Vertical staggered grids use childCount - childCount % spanCount directly, so 10
            // items and 3 spans again give index 9.
            if (isStaggeredGridLayoutMangerVertical(layoutManager)) {
                if (pos >= childCount - (childCount % spanCount)) {
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param lm
     * @Desc 判断网格布局是不是 垂直方向
     */
    private boolean isGridLayoutMangerVertical(RecyclerView.LayoutManager lm) {
        // The cast is only reached after the caller's instanceof check for GridLayoutManager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
        if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            return true;
        }
        return false;
    }

    /**
     * @param lm
     * @Desc 判断瀑布流布局是不是 垂直方向
     */
    private boolean isStaggeredGridLayoutMangerVertical(RecyclerView.LayoutManager lm) {

        // The cast is only reached after the caller's instanceof check for
        // StaggeredGridLayoutManager.
        StaggeredGridLayoutManager staggeredLanyoutManager = (StaggeredGridLayoutManager) lm;
        if (staggeredLanyoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            return true;
        }
        return false;
    }
}
