package com.alibaba.aliyun.uikit.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The inner list that the data-bound list screens inflate from their item layout and hand to
 * PullToRefreshListView.setInternalListView.
 */
public class FixedListView extends ListView {

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
