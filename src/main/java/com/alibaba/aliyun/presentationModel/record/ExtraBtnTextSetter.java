/*
 * Exposes the model's getExtraBtnText as a read-only CharSequence binding property through the pm
 * passed in; the text is fetched anew on every getValue call, never stored here.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property getExtraBtnText for RecordSubjectsListModel$$PM. */
class ExtraBtnTextSetter extends AbstractGetSet<CharSequence> {
    private final RecordSubjectsListModel$$PM pm;

    ExtraBtnTextSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public CharSequence getValue() {
        return pm.model.getExtraBtnText();
    }
}
