/*
 * Binds a view function to the model's onRefresh and returns null. Only the first argument is
 * used, cast to PullToRefreshBase; a call with no arguments throws ArrayIndexOutOfBoundsException.
 */
package com.alibaba.aliyun.presentationModel.record;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

import org.robobinding.function.Function;

/** Calls the list model's onRefresh for RecordSubjectsListModel$$PM. */
class RefreshFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    RefreshFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onRefresh((PullToRefreshBase) args[0]);
        return null;
    }
}
