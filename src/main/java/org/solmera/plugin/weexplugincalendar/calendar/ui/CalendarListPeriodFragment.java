package org.solmera.plugin.weexplugincalendar.calendar.ui;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;
import org.solmera.plugin.weexplugincalendar.calendar.vm.BaseSubYearItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The day, week, month and year pages: the latest periods of their type, newest first; a tap picks one. The period
 * the picker was opened with is marked and scrolled to.
 */
public abstract class CalendarListPeriodFragment extends CalendarPeriodFragment {

    public abstract int periodType();

    @Override
    public List<BaseSubYearItem> buildItems(int offset, int period) {
        GroupDateModel current = options.currentModel;
        String currentId = current != null && current.type == periodType() ? current.toPeriodId() : null;
        List<BaseSubYearItem> items = new ArrayList<>();
        indexMap = new HashMap<>();
        List<GroupDateModel> models = GroupDateModel.recent(periodType(), offset, period);
        for (int i = 0; i < models.size(); i++) {
            GroupDateModel model = models.get(i);
            PeriodItem item = new PeriodItem(model, i, offset + i == 0);
            item.isSelected = addMatchingModel(model, currentId, i);
            indexMap.put(model.toPeriodId(), i);
            items.add(item);
        }
        return items;
    }
}
