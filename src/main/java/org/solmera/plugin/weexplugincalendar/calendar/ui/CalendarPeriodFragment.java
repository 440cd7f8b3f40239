/*
 * Shows a list of date periods for single selection, on top of CalendarWMPFragment's list, header
 * and footer. buildItems recomputes the current model's period id when its type is 5, resets
 * indexMap and returns an empty list. addMatchingModel marks a model as selected when its period
 * id equals a given code and remembers the row, which onViewCreated scrolls to. A click in select
 * mode 0 marks the row and hands its model to onModelSelected, while PeriodItem binds one period's
 * alias and day range into a row.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipictures.cozyadapter.sdk.vh.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;
import org.solmera.plugin.weexplugincalendar.calendar.vm.BaseSubYearItem;

/**
 * Period Fragment
 */

public class CalendarPeriodFragment extends CalendarWMPFragment {

    /**
     * -1 means no row matched; addMatchingModel sets it, and it must be set before onViewCreated
     * runs for the scroll to happen.
     */
    public int selectedPosition = -1;

    @Override
    public List<BaseSubYearItem> buildItems(int offset, int period) {
        GroupDateModel currentModel = options.currentModel;
        if (currentModel != null && currentModel.type == 5) {
            // The returned id is not used here.
            currentModel.toPeriodId();
        }
        List<BaseSubYearItem> items = new ArrayList<>();
        // A fresh map on each build keeps index entries from an earlier build from carrying over.
        indexMap = new HashMap<>();

        return items;
    }

    public final boolean addMatchingModel(GroupDateModel model, String code, int position) {
        // All four conditions must hold, and an empty or null code returns false before toPeriodId
        // is called. For example, a code equal to model.toPeriodId() on a model with a start adds
        // the model, stores position and returns true.
        if (model != null
                && model.start != null
                && !TextUtils.isEmpty(code)
                && code.equals(model.toPeriodId())
                ) {
            // The list is not checked for duplicates, so matching the same model twice adds it
            // twice.
            selectedModels.add(model);
            selectedPosition = position;
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseViewHolder holder, View view, int position, Object data) {
        super.onItemClick(holder, view, position, data);
        // The cast requires that every clickable row in the adapter is a PeriodItem; any other
        // item type throws ClassCastException.
        PeriodItem item = (PeriodItem) adapter.getItem(position);
        GroupDateModel model = item.model;
        // onViewCreated forces selectMode to 0, so this branch runs on clicks unless something
        // later changes the mode.
        if (selectMode == 0) {
            view.setSelected(true);
            onModelSelected(model);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super so it overrides whatever mode the superclass setup chose.
        selectMode = 0;
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        if (selectedPosition != -1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Jumps without animation to the row recorded by addMatchingModel.
            layoutManager.scrollToPosition(selectedPosition);
        }
    }

    public static class PeriodItem extends BaseSubYearItem<BaseSubYearItem.RightItemViewHolder> {


        public GroupDateModel model;

        public PeriodItem(GroupDateModel model, int labelPos) {
            this(model, labelPos, false);
        }

        public PeriodItem(GroupDateModel model, int labelPos, boolean isCurrent) {
            this.model = model;
            this.labelPos = labelPos;
            // The two-argument constructor passes false here.
            this.isCurrent = isCurrent;
        }

        @Override
        public void bindView(Context context, BaseSubYearItem.RightItemViewHolder holder) {
            super.bindView(context, holder);
            holder.title.setText(model.dateAlias);
            StringBuilder sb = new StringBuilder();
            sb.append(model.toDayRangeString());
            holder.subtitle.setText(sb.toString());
            // Both branches set the state explicitly so that a recycled view does not keep the
            // previous row's selection.
            if (isSelected) {
                getItemView().setSelected(true);
            } else {
                getItemView().setSelected(false);
            }
        }


        @Override
        public int getViewType() {
            // View type 2 lets the adapter tell period rows apart from other rows.
            return 2;
        }

    }


}
