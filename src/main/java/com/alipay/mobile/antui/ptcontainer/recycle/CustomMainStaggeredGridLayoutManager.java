/*
 * Subclasses StaggeredGridLayoutManager without adding behaviour. CustomMainViewHolder applies
 * full-span layout params whenever a StaggeredGridLayoutManager, such as this one, is in use.
 */
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 支持瀑布流布局使用子RecyclerView
 */
public class CustomMainStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public CustomMainStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomMainStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
