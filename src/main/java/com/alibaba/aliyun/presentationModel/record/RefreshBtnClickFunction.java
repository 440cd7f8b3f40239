/*
 * Binds a view function to the model's onRefreshBtnClick: call ignores every argument it receives
 * and always returns null, so the binding gets no result back.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's onRefreshBtnClick for RecordSubjectsListModel$$PM. */
class RefreshBtnClickFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    RefreshBtnClickFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onRefreshBtnClick();
        return null;
    }
}
