/*
 * Adds a leading gap of space pixels before the first RecyclerView item when orientation is 0.
 * Other items get a left offset of zero, and orientation 1 changes no offsets.
 */
package com.alibaba.aliyun.biz.products.student;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopicItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int oritation = 0; // 0 水平；1 垂直

    public TopicItemDecoration(int space) {
        this.space = space;
    }

    public TopicItemDecoration(int space, int oritation) {
        this.space = space;
        this.oritation = oritation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (oritation == 0) {
            // For example, with space 16 only position 0 starts 16 px in.
            if (parent.getChildPosition(view) != 0)
                outRect.left = 0;
            else
                outRect.left = space;
        }
    }
}
