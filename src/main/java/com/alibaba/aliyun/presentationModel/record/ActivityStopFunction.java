/*
 * Event function that forwards the activity-stop event to the wrapped list model through pm.model.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import org.robobinding.function.Function;

/** Calls the list model's onActivityStop for RecordSubjectsListModel$$PM. */
class ActivityStopFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ActivityStopFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        // The first argument is cast to Activity. A wrong type throws ClassCastException, and a
        // missing argument throws ArrayIndexOutOfBoundsException.
        pm.model.onActivityStop((Activity) args[0]);
        return null;
    }
}
