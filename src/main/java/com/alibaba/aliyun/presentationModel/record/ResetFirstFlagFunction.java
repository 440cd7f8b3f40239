/*
 * Binds a view function to the model's resetFirstFlag: call ignores every argument it receives and
 * always returns null, so the binding gets no result back.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's resetFirstFlag for RecordSubjectsListModel$$PM. */
class ResetFirstFlagFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ResetFirstFlagFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.resetFirstFlag();
        return null;
    }
}
