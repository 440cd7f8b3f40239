package com.alibaba.aliyun.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Asked to start dragging a row (e.g. from its drag handle). */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
