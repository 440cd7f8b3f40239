/*
 * Exposes the model's isFirstIn as a read-only Boolean binding property through the pm passed in;
 * the value is read from the model on each getValue call, never stored here.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property isFirstIn for RecordSubjectsListModel$$PM. */
class FirstInSetter extends AbstractGetSet<Boolean> {
    private final RecordSubjectsListModel$$PM pm;

    FirstInSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public Boolean getValue() {
        return pm.model.isFirstIn();
    }
}
