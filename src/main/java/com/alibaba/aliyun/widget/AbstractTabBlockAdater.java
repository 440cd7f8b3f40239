/*
 * Adapter base for TabBlockView's grid that keeps, next to the list, the index of the tab whose
 * content it holds. The index stays -1 until setList(list, index) first runs.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;

import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.List;

/**
 * {@link TabBlockView}使用的Adapter，index为当前选中tab的下标
 */
public abstract class AbstractTabBlockAdater<T> extends AliyunArrayListAdapter<T> {
    protected int index = -1;
    public AbstractTabBlockAdater(Activity activity) {
        super(activity);
    }

    public void setList(List<T> list, int index) {
        super.setList(list);
        this.index = index;
    }
}
