package com.alibaba.aliyun.presentationModel.record;

import com.alibaba.aliyun.base.activity.AbstractListActivityModel;
import com.alibaba.aliyun.module.record.service.model.SubjectEntity;

import java.util.List;

/** The subjects' answer for RecordSubjectsListModel: they replace the list, then the list base shows the result. */
public class RecordSubjectResultCallback extends AbstractListActivityModel.ResultHandler<List<SubjectEntity>> {
    private final RecordSubjectsListModel model;

    public RecordSubjectResultCallback(RecordSubjectsListModel model) {
        model.super();
        this.model = model;
    }

    @Override
    public void bindAdapterData(List<SubjectEntity> data) {
        model.mData.clear();
        if (data != null) {
            model.mData.addAll(data);
        }
        model.refreshProperty("data");
    }
}
