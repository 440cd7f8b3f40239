/*
 * Property getter that exposes the row model's arrow visibility to the bound row view. It reads
 * through the $$IPM wrapper's model field on each getValue.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The row model's read-only property getArrowVis for RecordSubjectItemModel$$IPM. */
class ArrowVisBinding extends AbstractGetSet<Integer> {
    private final RecordSubjectItemModel$$IPM ipm;

    /**
     * The descriptor comes from the wrapper that builds this getter and is passed to
     * AbstractGetSet unchanged.
     */
    ArrowVisBinding(RecordSubjectItemModel$$IPM ipm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.ipm = ipm;
    }

    @Override
    public Integer getValue() {
        return ipm.model.getArrowVis();
    }
}
