/*
 * Callback that passes an AbsListView and its new scroll state on to a listener.
 */
package com.alibaba.aliyun.uikit.listview.utils;

import android.widget.AbsListView;

public interface ScrollStateChangedListener {

    public void onScrollStateChanged(AbsListView view,
                                          int scrollState);
}
