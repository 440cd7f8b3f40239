/*
 * Event function that forwards the activity-start event to the wrapped list model through
 * pm.model.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import org.robobinding.function.Function;

/** Calls the list model's onActivityStart for RecordSubjectsListModel$$PM. */
class ActivityStartFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ActivityStartFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        // args[0] must be an Activity. A wrong type throws ClassCastException, and an empty array
        // throws ArrayIndexOutOfBoundsException.
        pm.model.onActivityStart((Activity) args[0]);
        return null;
    }
}
