/*
 * Binds a view function to the model's showProcessBar: call ignores every argument it receives and
 * always returns null, so the binding gets no result back.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's showProcessBar for RecordSubjectsListModel$$PM. */
class ShowProcessBarFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ShowProcessBarFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.showProcessBar();
        return null;
    }
}
