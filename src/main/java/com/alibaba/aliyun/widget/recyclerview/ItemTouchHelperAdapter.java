package com.alibaba.aliyun.widget.recyclerview;

/** An adapter whose rows the user can drag to a new place or swipe away. */
public interface ItemTouchHelperAdapter {
    /** A dragged row passed over another; true when the adapter moved it. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** A row was swiped away. */
    void onItemDismiss(int position);
}
