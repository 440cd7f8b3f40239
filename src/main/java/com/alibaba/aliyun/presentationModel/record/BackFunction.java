/*
 * Event function that runs the list model's back action, ignoring any arguments it is called with.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's onBack for RecordSubjectsListModel$$PM. */
class BackFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    BackFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onBack();
        // The back action yields no value, so null goes back to the binding.
        return null;
    }
}
