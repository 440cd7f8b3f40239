/*
 * Holds one WebShellEntity for a list row, exposing its message and a formatted time for display.
 * Its deal-with action is handed back to the owning list model. updateData must run before any
 * getter or onDealWith is called, since mEntity starts null.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebShellEntity;
import com.alibaba.android.utils.text.DateUtil;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class AntiTrojanItemModel implements ItemPresentationModel<WebShellEntity> {
    private AntiTrojanListModel mModel;
    private WebShellEntity mEntity;

    public AntiTrojanItemModel(AntiTrojanListModel model) {
        this.mModel = model;
    }

    @Override
    public void updateData(WebShellEntity data, ItemContext updateReason) {
        this.mEntity = data;
    }

    public String getTimestamp() {
        return DateUtil.formatAsY4m2d2(mEntity.time);
    }

     public String getDescription() {
        return mEntity.message;
    }

    public void onDealWith() {
        // The current entity is passed along so the list model knows which row to act on.
        mModel.onDealWith(mEntity);
    }
}
