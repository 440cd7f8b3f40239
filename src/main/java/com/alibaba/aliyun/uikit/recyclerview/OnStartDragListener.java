package com.alibaba.aliyun.uikit.recyclerview;

/**
 * The uikit name of {@link com.alibaba.aliyun.widget.recyclerview.OnStartDragListener}.
 */
public interface OnStartDragListener extends com.alibaba.aliyun.widget.recyclerview.OnStartDragListener {
}
