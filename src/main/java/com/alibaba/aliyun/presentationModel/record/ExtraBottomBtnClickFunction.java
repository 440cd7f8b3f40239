/*
 * Event function that runs the list model's handler for the extra bottom button, ignoring any call
 * arguments.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's onExtraBottomBtnClick for RecordSubjectsListModel$$PM. */
class ExtraBottomBtnClickFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ExtraBottomBtnClickFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onExtraBottomBtnClick();
        // The handler yields no value, so null goes back to the binding.
        return null;
    }
}
