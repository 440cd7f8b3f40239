/*
 * Keeps a single-choice list of security groups. The constructor wraps each entity in a
 * SecurityGroupEntityEx that has a selection flag and marks the starting row. onItemSelected moves
 * the mark to the clicked row and refreshes "data". onConfirm reports the marked index, or -1 if
 * no row is marked, to the view.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.view.products.ecs.SelectSecurityGroupsView;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

@PresentationModel()
public class SelectSecurityGroupsModel extends AbstractActivityModel {

    /**
     * Receives the back and confirm callbacks.
     */
    private SelectSecurityGroupsView mView;

    /**
     * Wrappers are kept in the same order as the constructor input, so a list index is the same
     * position that is reported to the view.
     */
    private List<SecurityGroupEntityEx> mGroups;

    public SelectSecurityGroupsModel(SelectSecurityGroupsView view, List<SecurityGroupEntity> datas, int selectedPosition) {
        this.mView = view;
        this.mGroups = new ArrayList<>(datas.size());
        for (SecurityGroupEntity entity : datas) {
            mGroups.add(new SecurityGroupEntityEx(entity));
        }
        // selectedPosition must lie in 0..datas.size()-1. Any other value, including 0 on an empty
        // list, makes get throw IndexOutOfBoundsException.
        mGroups.get(selectedPosition).isSeleted = true;
    }

    public void onItemSelected(ItemClickEvent event) {
        int selectedIndex = event.getPosition();
        //clear other select status
        int index = 0;
        // Writes every flag, so at most one row stays marked. With three rows and a click on
        // position 1 the flags become false, true, false; an out-of-range position clears them
        // all.
        for (SecurityGroupEntityEx securityGroupEntity : mGroups) {
            securityGroupEntity.isSeleted = index == selectedIndex;
            index++;
        }
        // Without this refresh the rows would keep showing their old selection state.
        refreshProperty("data");
    }

    public void onBack() {
        mView.onBack();
    }

    public void onConfirm() {
        int size = mGroups.size();
        int index = 0;
        // Linear scan for the first marked row. With flags false, true, false the scan breaks at
        // 1; with no mark, index ends at size and is turned into -1.
        for (SecurityGroupEntityEx securityGroupEntity : mGroups) {
            if (securityGroupEntity.isSeleted) {
                break;
            }
            index++;
        }
        if (index >= mGroups.size()) {
            index = -1;
        }
        mView.onConfirm(index);
    }

    @ItemPresentationModel(SelectSecurityGroupsItemModel.class)
    public List<SecurityGroupEntityEx> getData() {
        return mGroups;
    }

    /**
     * A copy of a SecurityGroupEntity with a mutable selection flag. It copies id, name,
     * availableInstanceAmount and createTime and keeps the source object in entity.
     */
    static
    final class SecurityGroupEntityEx extends SecurityGroupEntity {

        private SecurityGroupEntity entity;

        public boolean isSeleted;

        public SecurityGroupEntityEx(SecurityGroupEntity entity) {
            this(entity, false);
        }

        private SecurityGroupEntityEx(SecurityGroupEntity entity, boolean isSeleted) {
            this.entity = entity;
            // The flag always starts cleared; only the model's constructor and onItemSelected set
            // it.
            this.isSeleted = false;

            this.id = entity.id;
            this.name = entity.name;
            this.availableInstanceAmount = entity.availableInstanceAmount;
            this.createTime = entity.createTime;
        }
    }

}
