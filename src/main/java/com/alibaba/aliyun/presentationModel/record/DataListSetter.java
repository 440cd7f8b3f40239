/*
 * Data-set property that hands the list model's subjects to the bound list, read from
 * pm.model.getData on each getValue. DataListGetter supplies the row models for these entries.
 */
package com.alibaba.aliyun.presentationModel.record;

import java.util.List;

import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

/** The list model's subjects (its data set) for RecordSubjectsListModel$$PM. */
class DataListSetter extends AbstractGetSet<List<?>> {
    private final RecordSubjectsListModel$$PM pm;

    DataListSetter(RecordSubjectsListModel$$PM pm, PropertyDescriptor descriptor) {
        super(descriptor);
        this.pm = pm;
    }

    @Override
    public List<?> getValue() {
        return pm.model.getData();
    }
}
