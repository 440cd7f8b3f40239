/*
 * Backs a list for choosing a purchase period. It wraps each period in a copy that carries a
 * selection flag, moves that flag between rows on each click, and reports back or confirm to the
 * view. The selected index is the state shared by onItemSelected and onConfirm.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.view.products.ecs.SelectDurationView;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

@PresentationModel
public class SelectDurationModel extends AbstractActivityModel {
    private List<BuyPeriodEntityEx> mEntities;
    private SelectDurationView mView;
    private int mSelectedIndex;

    /**
     * selectedIndex must lie within entities; an empty list or an out-of-range index makes
     * mEntities.get throw.
     */
    public SelectDurationModel(SelectDurationView view, List<BuyPeriodEntity> entities, int selectedIndex) {
        mView = view;
        mEntities = new ArrayList<BuyPeriodEntityEx>(entities.size());
        for (BuyPeriodEntity period : entities) {
            BuyPeriodEntityEx periodEx = new BuyPeriodEntityEx(period);
            mEntities.add(periodEx);
        }
        mSelectedIndex = selectedIndex;
        BuyPeriodEntityEx exSelectedIndex = mEntities.get(selectedIndex);
        exSelectedIndex.isSelected = true;
    }

    @ItemPresentationModel(SelectDurationItemModel.class)
    public List<BuyPeriodEntityEx> getData() {
        return mEntities;
    }

    public void onItemSelected(ItemClickEvent itemClickEvent) {
        int selectedIndex = itemClickEvent.getPosition();
        // Clearing the old flag before setting the new one keeps a single flag even when the same
        // row is clicked again; for example, a click from index 2 to 2 ends with index 2 set.
        mEntities.get(mSelectedIndex).isSelected = false;
        mEntities.get(selectedIndex).isSelected = true;
        mSelectedIndex = selectedIndex;
        // Redraws the list rows so each item model rereads its flag.
        refreshProperty("data");
    }

    public void onBack() {
        mView.onBack();
    }
    public void onConfirm() {
        // The index matches the position in the entities list given to the constructor, because
        // the wrappers keep that order.
        mView.onConfirm(mSelectedIndex);
    }

    public static final class BuyPeriodEntityEx extends BuyPeriodEntity {
        private BuyPeriodEntity entity;
        public boolean isSelected;

        public BuyPeriodEntityEx(BuyPeriodEntity entity) {
            this(entity, false);
        }

        public BuyPeriodEntityEx(BuyPeriodEntity entity, boolean isSelected) {
            this.entity = entity;
            this.isSelected = isSelected;
            // Copies four fields from the wrapped entity so binding code can read them directly;
            // later changes to the wrapped entity are not reflected.
            this.name = entity.name;
            this.description = entity.description;
            this.period = entity.period;
            this.priceUnit = entity.priceUnit;
        }

        public final BuyPeriodEntity getEntity(){
            return entity;
        }
    }
}
