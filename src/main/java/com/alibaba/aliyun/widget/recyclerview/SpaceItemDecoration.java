/*
 * Adds space after each row, to the right for horizontal layout managers and below otherwise.
 */
package com.alibaba.aliyun.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given space (px) after every row but the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean horizontal = parent.getLayoutManager() != null && parent.getLayoutManager().canScrollHorizontally();
        // With 4 items, positions 0 to 2 get the space and 3 gets none; NO_POSITION (-1) also gets
        // none.
        int gap = position >= 0 && position < count - 1 ? space : 0;
        if (horizontal) {
            outRect.set(0, 0, gap, 0);
        } else {
            outRect.set(0, 0, 0, gap);
        }
    }
}
