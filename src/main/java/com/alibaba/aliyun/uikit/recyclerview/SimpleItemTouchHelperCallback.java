package com.alibaba.aliyun.uikit.recyclerview;

/**
 * The uikit name of {@link com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback}.
 */
public class SimpleItemTouchHelperCallback extends com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback {
    public SimpleItemTouchHelperCallback(com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter adapter) {
        super(adapter);
    }
}
