/*
 * Event function that starts the list model's refresh, ignoring any arguments it is called with.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's doRefresh for RecordSubjectsListModel$$PM. */
class DoRefreshFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    DoRefreshFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.doRefresh();
        // doRefresh yields no value, so the binding receives null.
        return null;
    }
}
