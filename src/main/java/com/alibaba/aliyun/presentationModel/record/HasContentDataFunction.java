/*
 * Binds a view function to the model's hasContentData: any arguments are ignored, and call hands
 * back that method's result as its own.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's hasContentData for RecordSubjectsListModel$$PM. */
class HasContentDataFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    HasContentDataFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        return pm.model.hasContentData();
    }
}
