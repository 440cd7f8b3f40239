/*
 * Exposes the model's getNoResultText as a read-only CharSequence binding property through the pm
 * passed in; the text is read from the model on every getValue call.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property getNoResultText for RecordSubjectsListModel$$PM. */
class NoResultTextSetter extends AbstractGetSet<CharSequence> {
    private final RecordSubjectsListModel$$PM pm;

    NoResultTextSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public CharSequence getValue() {
        return pm.model.getNoResultText();
    }
}
