/*
 * Factory the list binding calls to make row models. Each call builds a fresh
 * RecordSubjectItemModel inside its $$IPM wrapper, which is then refreshed with the row's subject.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;

/** Makes a row model for each subject of RecordSubjectsListModel$$PM's data set. */
class DataListGetter implements RefreshableItemPresentationModelFactory {
    private final RecordSubjectsListModel$$PM pm;

    DataListGetter(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public RefreshableItemPresentationModel create(int itemViewType) {
        // Every view type gets the same kind of row model, and each call gets a new one.
        return new RecordSubjectItemModel$$IPM(new RecordSubjectItemModel());
    }
}
