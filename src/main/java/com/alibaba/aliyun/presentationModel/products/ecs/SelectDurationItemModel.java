/*
 * Holds the text and selection flag of one period option, copied from a BuyPeriodEntityEx each
 * time the list binds that row.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.view.View;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class SelectDurationItemModel implements ItemPresentationModel<SelectDurationModel.BuyPeriodEntityEx>{
    private String mDuration;
    private String mDurationExtra;
    private boolean mIsSelected;

    @Override
    public void updateData(SelectDurationModel.BuyPeriodEntityEx data, ItemContext itemContext) {
        mDurationExtra = data.description;
        // The flag is copied as a primitive, so a later change to the entity's isSelected shows
        // only after this row is updated again.
        mIsSelected = data.isSelected;
        mDuration = data.name;
    }

    public String getDuration(){
        return mDuration;
    }

    public String getDurationExtra(){
        return mDurationExtra;
    }

    /**
     * A selected row yields VISIBLE and any other yields INVISIBLE, which hides the bound view but
     * keeps its layout space.
     */
    public int getSelected(){
        return mIsSelected ? View.VISIBLE : View.INVISIBLE;
    }
}
