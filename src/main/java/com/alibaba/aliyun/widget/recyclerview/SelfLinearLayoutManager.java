package com.alibaba.aliyun.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for a list inside another scrolling view: it lays out in the orientation
 * given and survives an adapter change during layout (the rows are laid out again next pass).
 */
public class SelfLinearLayoutManager extends LinearLayoutManager {
    public SelfLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed under the layout pass
        }
    }
}
