/*
 * Event function that forwards the activity-resume event to the wrapped list model through
 * pm.model.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import org.robobinding.function.Function;

/** Calls the list model's onActivityResume for RecordSubjectsListModel$$PM. */
class ActivityResumeFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ActivityResumeFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        // The cast needs an Activity in args[0]. Otherwise it throws ClassCastException, or
        // ArrayIndexOutOfBoundsException when no argument is given.
        pm.model.onActivityResume((Activity) args[0]);
        return null;
    }
}
