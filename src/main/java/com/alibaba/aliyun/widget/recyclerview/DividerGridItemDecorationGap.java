package com.alibaba.aliyun.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/** Grid spacing without lines: the same gaps as DividerGridItemDecoration, nothing drawn. */
public class DividerGridItemDecorationGap extends DividerGridItemDecoration {
    public DividerGridItemDecorationGap(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
