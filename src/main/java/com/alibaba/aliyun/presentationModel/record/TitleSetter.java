/*
 * Exposes the model's getTitle as a read-only String binding property through the pm passed in;
 * each getValue call reads the title from the model and keeps no copy.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property getTitle for RecordSubjectsListModel$$PM. */
class TitleSetter extends AbstractGetSet<String> {
    private final RecordSubjectsListModel$$PM pm;

    TitleSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public String getValue() {
        return pm.model.getTitle();
    }
}
