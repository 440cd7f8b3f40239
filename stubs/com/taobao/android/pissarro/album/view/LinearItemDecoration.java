// Stand-in for the image picker's list spacing (com.taobao.android.pissarro.album.view.LinearItemDecoration): a
// horizontal gap between items and a vertical gap around them.
package com.taobao.android.pissarro.album.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public LinearItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? horizontal : 0;
        outRect.right = horizontal;
        outRect.top = vertical;
        outRect.bottom = vertical;
    }
}
