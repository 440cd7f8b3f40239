/*
 * Formats one security group entity for a list row, building the displayed strings on each read
 * from the entity stored by updateData.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.text.TextUtils;

import com.alibaba.android.utils.text.DateUtil;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class SelectSecurityGroupsItemModel implements ItemPresentationModel<SelectSecurityGroupsModel.SecurityGroupEntityEx> {
    private SelectSecurityGroupsModel.SecurityGroupEntityEx mEntity;
    @Override
    public void updateData(SelectSecurityGroupsModel.SecurityGroupEntityEx data, ItemContext itemContext) {

        // Only the reference is stored; a getter called before the first updateData would throw on
        // the null entity.
        mEntity = data;
    }

    public String getIdAndName() {
        // id must be non-null, since the StringBuilder constructor throws on null; with a name the
        // result is name/id, so web and sg1 give web/sg1.
        StringBuilder builder = new StringBuilder(mEntity.id);
        if (!TextUtils.isEmpty(mEntity.name)){
            builder.insert(0, "/").insert(0, mEntity.name);
        }

        return builder.toString();
    }

    public String getEcsCount() {
        // A null or empty amount shows as "0".
        return TextUtils.isEmpty(mEntity.availableInstanceAmount) ? "0" : mEntity.availableInstanceAmount;
    }

    public String getCreateTime(){
        return DateUtil.formatAsY4m2d2(mEntity.createTime);
    }

    public boolean isSeleted(){
        return mEntity.isSeleted;
    }
}
