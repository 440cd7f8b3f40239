/*
 * Event function that forwards the activity-pause event to the wrapped list model through
 * pm.model.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import org.robobinding.function.Function;

/** Calls the list model's onActivityPause for RecordSubjectsListModel$$PM. */
class ActivityPauseFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    ActivityPauseFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        // Expects an Activity as the first argument. Another type throws ClassCastException, and
        // no arguments throws ArrayIndexOutOfBoundsException.
        pm.model.onActivityPause((Activity) args[0]);
        return null;
    }
}
