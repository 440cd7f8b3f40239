/*
 * Exposes the model's getStatusTips as a read-only String binding property, read through the ipm
 * given at construction; each getValue asks that model again, so nothing is held here.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The row model's read-only property getStatusTips for RecordSubjectItemModel$$IPM. */
class StatusTipsBinding extends AbstractGetSet<String> {
    private final RecordSubjectItemModel$$IPM ipm;

    StatusTipsBinding(RecordSubjectItemModel$$IPM ipm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.ipm = ipm;
    }

    @Override
    public String getValue() {
        return ipm.model.getStatusTips();
    }
}
