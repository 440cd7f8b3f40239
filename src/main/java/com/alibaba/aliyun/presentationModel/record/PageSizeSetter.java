/*
 * Exposes the model's getPageSize as a read-only Integer binding property through the pm passed
 * in; getValue reads it from the model each time and keeps nothing.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property getPageSize for RecordSubjectsListModel$$PM. */
class PageSizeSetter extends AbstractGetSet<Integer> {
    private final RecordSubjectsListModel$$PM pm;

    PageSizeSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public Integer getValue() {
        return pm.model.getPageSize();
    }
}
