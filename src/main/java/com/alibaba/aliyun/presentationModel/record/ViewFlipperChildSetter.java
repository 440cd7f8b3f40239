/*
 * Exposes the model's getViewFlipperDisplayedChild as a read-only Integer binding property through
 * the pm passed in; each getValue call reads the model afresh and caches nothing.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property getViewFlipperDisplayedChild for RecordSubjectsListModel$$PM. */
class ViewFlipperChildSetter extends AbstractGetSet<Integer> {
    private final RecordSubjectsListModel$$PM pm;

    ViewFlipperChildSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public Integer getValue() {
        return pm.model.getViewFlipperDisplayedChild();
    }
}
