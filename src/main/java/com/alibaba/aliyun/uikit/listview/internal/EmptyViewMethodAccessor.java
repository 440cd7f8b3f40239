package com.alibaba.aliyun.uikit.listview.internal;

import android.view.View;

/**
 * Interface that allows emptyview's public setEmptyView method to be intercepted and to behave differently.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls emptyview's internal setEmptyView method.
     */
    void  setEmptyViewInternal(View emptyView);

    /**
     * Calls emptyview's setEmptyView method.
     */
    void setEmptyView(View emptyView);

}
