/*
 * Adapts one MyQuestionEntity into display values for a list row. updateData stores the entity,
 * and each getter then reads or formats one of its fields. The date becomes formatted text, the
 * count becomes a string, and missing labels become an empty list.
 */
package com.alibaba.aliyun.presentationModel.profile;

import com.alibaba.aliyun.component.datasource.entity.profile.MyQuestionEntity;
import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.android.utils.text.DateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class MyQuestionItemModel implements ItemPresentationModel<MyQuestionEntity> {

    /**
     * Null until updateData runs; every getter reads it, so calling a getter first throws
     * NullPointerException.
     */
    private MyQuestionEntity mEntity;

    public MyQuestionItemModel() {

    }

    @Override
    public void updateData(MyQuestionEntity data, ItemContext itemContext) {
        mEntity = data;
    }

    public String getTitle() {
        return mEntity.title;
    }

    public String getContent() {
        return mEntity.content;
    }

    public String getTimeDesc() {
        // createTime is formatted through DateUtil.formatAsY4m2d2 rather than shown raw.
        return DateUtil.formatAsY4m2d2(mEntity.createTime);
    }

    public String getAnswerCount() {
        // Returns readNum as text, so a count of 42 becomes "42".
        return String.valueOf(mEntity.readNum);
    }

    public List<ArticleLabelEntity> getLabels() {
        // A null or empty labels field gives a new empty list, so the bound view never receives
        // null.
        return CollectionUtils.isEmpty(mEntity.labels) ? Lists.newArrayList() : mEntity.labels;
    }
}
