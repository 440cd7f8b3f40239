package com.alibaba.aliyun.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/** Grid spacing without lines: the same gaps as DividerGridItemDecoration, nothing drawn. */
public class DividerGridItemDecorationGap extends DividerGridItemDecoration {
    /** The gap in pixels, or -1 for the theme divider's size. */
    private final int gap;

    public DividerGridItemDecorationGap(Context context) {
        super(context);
        this.gap = -1;
    }

    /** Cells spaced by this many pixels. */
    public DividerGridItemDecorationGap(Context context, int gap) {
        super(context, null);
        this.gap = gap;
    }

    @Override
    protected int size(boolean width) {
        return gap >= 0 ? gap : super.size(width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
