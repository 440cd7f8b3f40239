/*
 * Draws a horizontal divider between consecutive rows of a RecyclerView, spanning the width inside
 * the parent's padding. getItemOffsets reserves the divider's intrinsic height above each row
 * except the one at adapter position 0, and onDraw paints the drawable into that reserved gap,
 * under the row content.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    // 获取 item 的 offset，RecyclerView 会在绘制 item 时，偏移出响应的空间来绘制 ItemDecoration
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 除第一个 item 外，给 item 顶部加偏移量
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        // With a divider whose intrinsic height is 2 px, every row after the first is pushed down
        // 2 px, leaving room for the line drawn in onDraw.
        outRect.top = divider.getIntrinsicHeight();
    }

    // 画分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // 第一个 item 不需要画上方的间隔
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starting below the bottom margin keeps the divider inside the offset rather than
            // over the margin.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
