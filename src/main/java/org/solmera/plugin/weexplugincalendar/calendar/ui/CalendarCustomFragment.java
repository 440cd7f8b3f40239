/*
 * The custom page. It lists recent days in mode 1, lets the user toggle days into selectedModels,
 * and on the footer tap builds one TYPE_CUSTOM period from the earliest start to the latest end
 * among the marked days.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipictures.cozyadapter.sdk.vh.BaseViewHolder;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;
import org.solmera.plugin.weexplugincalendar.calendar.vm.BaseSubYearItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The custom page: the latest days; taps mark days (a second tap unmarks), and the footer's button picks the range
 * from the first marked day to the last. The button stays off until a day is marked.
 */
public class CalendarCustomFragment extends CalendarWMPFragment {

    @Override
    public List<BaseSubYearItem> buildItems(int offset, int period) {
        List<BaseSubYearItem> items = new ArrayList<>();
        List<GroupDateModel> days = GroupDateModel.recent(GroupDateModel.TYPE_DAY, offset, period);
        for (int i = 0; i < days.size(); i++) {
            // The third argument is true only for the first row of the first page, which is today.
            items.add(new CalendarPeriodFragment.PeriodItem(days.get(i), i, offset + i == 0));
        }
        return items;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is set after super.onViewCreated, which has already built the rows with mode 0 in
        // place.
        selectMode = 1;
        // The footer stays disabled until a day is marked, and onItemClick turns it back off when
        // the last mark is cleared.
        footerView.setEnabled(false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    public void onItemClick(BaseViewHolder holder, View view, int position, Object data) {
        super.onItemClick(holder, view, position, data);
        CalendarPeriodFragment.PeriodItem item = (CalendarPeriodFragment.PeriodItem) data;
        item.isSelected = !item.isSelected;
        if (item.isSelected) {
            selectedModels.add(item.model);
        } else {
            // GroupDateModel keeps the default equals, so this removes the same instance that was
            // added above.
            selectedModels.remove(item.model);
        }
        view.setSelected(item.isSelected);
        footerView.setEnabled(!selectedModels.isEmpty());
    }

    private void confirm() {
        if (selectedModels.isEmpty()) {
            return;
        }
        // selectedModels is in tap order, not date order, so the loop finds the bounds. For
        // example, marking May 3 then May 1 gives May 1 to May 3, and the unmarked May 2 falls
        // inside the range.
        Date start = selectedModels.get(0).start;
        Date end = selectedModels.get(0).end;
        for (GroupDateModel day : selectedModels) {
            if (day.start.before(start)) {
                start = day.start;
            }
            if (day.end.after(end)) {
                end = day.end;
            }
        }
        onModelSelected(new GroupDateModel(GroupDateModel.TYPE_CUSTOM, start, end, getString(org.solmera.plugin.weexplugincalendar.R.string.calendar_custom_alias)));
    }
}
