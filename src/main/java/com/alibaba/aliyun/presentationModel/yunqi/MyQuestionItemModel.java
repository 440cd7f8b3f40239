/*
 * Adapts one MyQuestionEntity to the values a question row displays. It stores the entity passed
 * to updateData and derives each value from that entity's fields on every getter call. Every
 * getter dereferences the stored entity, so calling one before updateData throws a
 * NullPointerException.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import com.alibaba.aliyun.component.datasource.entity.profile.MyQuestionEntity;
import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.android.utils.text.DateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

// 数据展示模型
public class MyQuestionItemModel implements ItemPresentationModel<MyQuestionEntity> {

    private MyQuestionEntity entity;

    public MyQuestionItemModel() {
    }


    @Override
    public void updateData(MyQuestionEntity data, ItemContext itemContext) {
        entity = data;
    }

    public String getTitle() {

        return entity.title;
    }


    public String getContent() {
        return entity.content;
    }

    /**
     * Formats the entity's createTime through DateUtil.formatAsY4m2d2.
     */
    public String getTimeDesc() {
        return DateUtil.formatAsY4m2d2(entity.createTime);
    }

    /**
     * Reports the entity's readNum as text, so 12 becomes "12".
     */
    public String getAnswerCount() {
        return String.valueOf(entity.readNum);
    }

    /**
     * A null or empty labels list is replaced by a fresh empty list, so the binding never receives
     * null.
     */
    public List<ArticleLabelEntity> getLabels() {
        return CollectionUtils.isEmpty(entity.labels) ? Lists.newArrayList() : entity.labels;
    }


}
