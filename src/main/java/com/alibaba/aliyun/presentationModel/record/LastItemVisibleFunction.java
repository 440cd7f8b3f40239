/*
 * Binds a view function to the model's onLastItemVisible: call ignores its arguments, runs that
 * method once per call and always returns null.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's onLastItemVisible for RecordSubjectsListModel$$PM. */
class LastItemVisibleFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    LastItemVisibleFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onLastItemVisible();
        return null;
    }
}
