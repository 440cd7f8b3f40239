/*
 * Property getter that supplies the extra bottom button's text from the list model. It reads
 * pm.model.getExtraBottomBtnText on each getValue and overrides no setter.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's read-only property getExtraBottomBtnText for RecordSubjectsListModel$$PM. */
class ExtraBottomBtnTextSetter extends AbstractGetSet<CharSequence> {
    private final RecordSubjectsListModel$$PM pm;

    ExtraBottomBtnTextSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public CharSequence getValue() {
        // The value is a CharSequence, so styled text from the model reaches the view as it is.
        return pm.model.getExtraBottomBtnText();
    }
}
