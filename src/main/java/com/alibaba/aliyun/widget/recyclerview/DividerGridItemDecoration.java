/*
 * Reserves space to the right of and below cells in getItemOffsets and paints the divider drawable
 * into that space in onDraw. Both use size, isLastColumn and isLastRow, so gaps and lines stay in
 * step. Columns and rows come from the adapter position and the span count alone, as if every cell
 * took one span. With no drawable nothing is drawn, and size gives 0.
 */
package com.alibaba.aliyun.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Draws a divider under every cell of a grid and to the right of every cell but those in the last
 * column; the cells of the last row get no line under them.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private int dividerTopMargin;
    private int dividerBottomMargin;
    /**
     * 0 means no background; otherwise it holds a colour resource id.
     */
    private int backgroundColorRes;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerGridItemDecoration(Context context, Drawable divider) {
        this.divider = divider;
    }

    /** Insets the dividers between columns by these pixels at the top and bottom. */
    public void setDividerTopBottomMargin(int top, int bottom) {
        this.dividerTopMargin = top;
        this.dividerBottomMargin = bottom;
    }

    /** A colour resource painted under each divider. */
    public void setDividerBackground(int colorRes) {
        this.backgroundColorRes = colorRes;
    }

    private void drawDivider(Canvas c, RecyclerView parent, int left, int top, int right, int bottom) {
        if (backgroundColorRes != 0) {
            c.save();
            // The clip limits drawColor, which fills the whole clip, to the divider's rectangle,
            // and restore undoes the clip for later drawing.
            c.clipRect(left, top, right, bottom);
            c.drawColor(androidx.core.content.ContextCompat.getColor(parent.getContext(), backgroundColorRes));
            c.restore();
        }
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    protected int size(boolean width) {
        if (divider == null) {
            return 0;
        }
        int s = width ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        // Drawables with no intrinsic size report -1, as a ColorDrawable does, so the minimum
        // makes such a divider 1 px.
        return Math.max(s, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int childCount = parent.getChildCount();
        int itemCount = state.getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            if (!isLastRow(position, spanCount, itemCount)) {
                int left = child.getLeft() - params.leftMargin;
                // The horizontal line reaches past the cell by the vertical divider's width, so
                // the two lines meet at the corner.
                int right = child.getRight() + params.rightMargin + size(true);
                int top = child.getBottom() + params.bottomMargin;
                drawDivider(c, parent, left, top, right, top + size(false));
            }
            if (!isLastColumn(position, spanCount)) {
                // Vertical lines are inset by the top and bottom margins; horizontal lines are
                // not.
                int top = child.getTop() - params.topMargin + dividerTopMargin;
                int bottom = child.getBottom() + params.bottomMargin - dividerBottomMargin;
                int left = child.getRight() + params.rightMargin;
                drawDivider(c, parent, left, top, left + size(true), bottom);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // The offsets mirror onDraw: space to the right of all but last-column cells, and below
        // all but last-row cells.
        int right = isLastColumn(position, spanCount) ? 0 : size(true);
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : size(false);
        outRect.set(0, 0, right, bottom);
    }

    protected static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Other layout managers count as one column, so there are no vertical gaps and only the
        // last item lacks a bottom gap.
        return 1;
    }

    protected static boolean isLastColumn(int position, int spanCount) {
        // With 3 spans, positions 2, 5 and 8 end a row; a position of -1 also counts as last
        // column.
        return (position + 1) % spanCount == 0;
    }

    protected static boolean isLastRow(int position, int spanCount, int itemCount) {
        // The last row holds itemCount % spanCount items, or a full row when that is 0: 7 items
        // over 3 spans start it at 6, and 6 items start it at 3.
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        return position >= lastRowStart;
    }
}
