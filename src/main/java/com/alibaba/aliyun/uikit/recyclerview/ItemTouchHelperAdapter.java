package com.alibaba.aliyun.uikit.recyclerview;

/**
 * The uikit name of {@link com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter}, which the
 * drag-and-swipe callback works with.
 */
public interface ItemTouchHelperAdapter extends com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter {
}
