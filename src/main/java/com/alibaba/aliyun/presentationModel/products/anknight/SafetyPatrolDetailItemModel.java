/*
 * Holds one row of the patrol detail list: a list of key/value pairs and a row number for display.
 * updateData replaces both fields for each item bound, and the getters are then read through the
 * $$IPM wrapper.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import com.alibaba.aliyun.uikit.databinding.entity.KVEntity;

import java.util.List;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * 安全巡检详情项
 *
 */
public class SafetyPatrolDetailItemModel implements ItemPresentationModel<List<KVEntity<String, String>>> {
    private List<KVEntity<String, String>> mDetailDescription;
    private int mPosition;

    public SafetyPatrolDetailItemModel() {
    }

    @Override
    public void updateData(List<KVEntity<String, String>> kvEntities, ItemContext itemContext) {
        mDetailDescription = kvEntities;
        // The ItemContext position starts at zero, so adding one makes the first row show "1".
        mPosition = itemContext.getPosition() + 1;
    }

    public String getPosition() {
        return String.valueOf(mPosition);
    }

    public List<KVEntity<String, String>> getDetailDescription() {
        return mDetailDescription;
    }

}
