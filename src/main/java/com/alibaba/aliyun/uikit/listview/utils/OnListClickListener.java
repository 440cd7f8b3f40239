package com.alibaba.aliyun.uikit.listview.utils;

import android.view.View;

/**
 * Click listener for list/grid item views that hands the clicked view's id
 * and the bound data to {@link #handleViewClick(int, Object)}.
 */
public abstract class OnListClickListener<T> implements View.OnClickListener{

    /** data bound to this listener. */
    public T data;

    public OnListClickListener(T data){
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // One listener can serve several child views. The view id tells them apart, while data
        // stays the one given at construction.
        handleViewClick(v.getId(), data);
    }

    /**
     * Handles a click on the view with the given id.
     * @param viewId
     * @param data
     */
    public abstract void handleViewClick(int viewId, T data);


}
