/*
 * Binds a view function to the model's onExtraBtnClick: call ignores every argument it receives
 * and always returns null, so the binding gets no result back.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's onExtraBtnClick for RecordSubjectsListModel$$PM. */
class ExtraBtnClickFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ExtraBtnClickFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onExtraBtnClick();
        return null;
    }
}
