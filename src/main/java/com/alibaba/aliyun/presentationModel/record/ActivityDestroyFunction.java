/*
 * Event function that forwards the activity-destroy event to the wrapped list model through
 * pm.model.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import org.robobinding.function.Function;

/** Calls the list model's onActivityDestroy for RecordSubjectsListModel$$PM. */
class ActivityDestroyFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ActivityDestroyFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        // The first argument must be an Activity. Any other type throws ClassCastException, and an
        // empty argument list throws ArrayIndexOutOfBoundsException.
        pm.model.onActivityDestroy((Activity) args[0]);
        return null;
    }
}
