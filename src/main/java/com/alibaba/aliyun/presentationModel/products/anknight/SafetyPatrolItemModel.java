/*
 * One row of the patrol list. updateData stores the entity, the getters expose its module name,
 * description and count as text, and onDealWith hands the entity to the list model that created
 * the row. The getters read mEntity directly, so they must only run after updateData.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * 安全巡检列表项.
 */
public class SafetyPatrolItemModel implements ItemPresentationModel<SafetyPatrolEntity> {

    private SafetyPatrolEntity mEntity;

    /**
     * The list model passed in when the row is created; it receives the deal-with action.
     */
    private SafetyPatrolListModel mParentModel;

    public SafetyPatrolItemModel(SafetyPatrolListModel parentModel) {
        mParentModel = parentModel;
    }

    @Override
    public void updateData(SafetyPatrolEntity safetyPatrolEntity, ItemContext itemContext) {
        this.mEntity = safetyPatrolEntity;
    }

    public String getTitle() {
        return mEntity.moduleName;
    }

    public String getDescription() {
        return mEntity.moduleDescription;
    }

    public String getCount() {
        // String.valueOf turns the count into text, so a count of 3 shows as "3".
        return String.valueOf(mEntity.count);
    }

    public void onDealWith() {
        // Passes the entity most recently stored by updateData, so the action always refers to the
        // row's current data.
        mParentModel.onDealWith(mEntity);
    }
}
