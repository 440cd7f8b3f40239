/*
 * Shows one titled grid of values for each entry in the supplied list inside the bottom selection
 * panel, and keeps at most one cell checked across all grids. Each non-null entry gets its own
 * SelectionGridviewAdapter, stored in adapters in the same order as the entries. A tap, or a call
 * to showWithSelect, checks a cell in one adapter, clears the others through
 * uncheckAdaptersExcept, and records that group's tips and value in selectedTips and
 * selectedValue. Nothing is reported until the submit button is pressed; then onSelectionConfirmed
 * hands the recorded pair to the listener.
 */
package com.alibaba.aliyun.uikit.selection;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 月份值类型的selectionView
 */
public class MonthGridSelectionView extends SelectionView {
    public ArrayList<CommonGridEntity> entities = new ArrayList<>();
    /**
     * Holds one adapter for each non-null entity, in entity order, so an adapter's index counts
     * only the non-null entities before it.
     */
    public List<SelectionGridviewAdapter> adapters = new ArrayList<>();
    public MonthSelectListener listener;
    public LinearLayout contentLayout;

    /**
     * These hold the last tapped or preselected value and its group tips. Both stay null until a
     * cell is chosen, and they are passed unchanged to the listener on confirm.
     */
    public String selectedValue;
    public String selectedTips;

    public interface MonthSelectListener {
        void completeSelect(String dateTips, String selectedValue);
    }

    public static class CommonGridEntity {
        public String tips;
        public ArrayList<String> gridStringList;  //值列表
    }

    public MonthGridSelectionView(Context context, ArrayList<CommonGridEntity> entities) {
        super(context);
        this.entities = entities;
        initViews();
    }

    private void initViews() {
        // R.id.content comes from the layout that the SelectionView constructor inflated through
        // getLayoutResId, which has already run by this point.
        contentLayout = (LinearLayout) findViewById(R.id.content);
        if (!CollectionUtils.isEmpty(entities)) {
            for (final CommonGridEntity entity : entities) {
                if (entity != null) {
                    final ViewGroup contentItemLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.content_grid_selection_item, contentLayout, false);
                    TextView tipsView = (TextView) contentItemLayout.findViewById(R.id.tips);
                    tipsView.setText(entity.tips);
                    GridView contentGridView = (GridView) contentItemLayout.findViewById(R.id.gridview);
                    final SelectionGridviewAdapter a = new SelectionGridviewAdapter<>(context, entity.gridStringList);
                    // A new adapter starts with position 0 checked, so it is cleared here;
                    // otherwise every grid would show its first cell as checked.
                    a.clearCheckPos();
                    contentGridView.setAdapter(a);
                    adapters.add(a);
                    contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped cell is checked before it is read back, and the other
                            // grids are then cleared so that only this group holds a selection.
                            a.setCheckedPos(position);
                            String value = (String) a.getCheckedItem();
                            String tips = entity.tips;
                            uncheckAdaptersExcept(a);
                            selectedTips = tips;
                            selectedValue = value;
                        }
                    });
                    contentLayout.addView(contentItemLayout);
                }
            }
        }
    }

    private void uncheckAdaptersExcept(SelectionGridviewAdapter thisAdapter) {
        try {
            for (int i = 0; i < adapters.size(); i++) {
                SelectionGridviewAdapter adapter = adapters.get(i);
                // The adapter passed in is skipped by matching hashCode, so it keeps its checked
                // cell while every other adapter is cleared and redrawn.
                if (adapter.hashCode() != thisAdapter.hashCode()) {
                    adapter.clearCheckPos();
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTipForIndex(int index) {
        if (!CollectionUtils.isEmpty(entities)) {
            CommonGridEntity entity = entities.get(index);
            if (entity != null) {
                return entity.tips;
            }
        }
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.common_grid_selection_layout;
    }

    @Override
    public void onSelectionConfirmed(View v) {
        if (null != listener) {
            listener.completeSelect(selectedTips, selectedValue);
        }
    }

    public void setSelectionListener(MonthSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 默认选中项处理Selection，未指定或未匹配到选中值时，则选中最后一个
     *
     * @param selectedValue 选中的具体值
     * @param selectedTips 选中的tips
     */
    public void showWithSelect(String selectedValue, String selectedTips) {
        if (!CollectionUtils.isEmpty(adapters) && !CollectionUtils.isEmpty(entities)) {
            // This is the group index to preselect; it stays 0, the first grid, when no entity has
            // matching tips.
            int selectedPos = 0;
            if (!TextUtils.isEmpty(selectedValue) && !TextUtils.isEmpty(selectedTips)) {
                this.selectedValue = selectedValue;
                this.selectedTips = selectedTips;

                // groupPos skips null entities just as initViews does when it creates adapters, so
                // it indexes adapters, not entities.
                int groupPos = 0;
                for (CommonGridEntity entity : entities) {
                    if (entity == null) {
                        continue;
                    }
                    if (this.selectedTips.equals(entity.tips)) {
                        selectedPos = groupPos;
                        break;
                    }
                    groupPos++;
                }
                if (!CollectionUtils.isEmpty(adapters) && adapters.size() > selectedPos && adapters.get(selectedPos) != null) {
                    // Falls back to the last cell when the value is absent. For example, data
                    // ["01","02","03"] with value "05" keeps index 2 and checks "03".
                    int selectedIndex = adapters.get(selectedPos).getCount() - 1;
                    for (Object obj : adapters.get(selectedPos).getData()) {
                        if (this.selectedValue.equals(obj)) {
                            selectedIndex = adapters.get(selectedPos).getData().indexOf(obj);
                            break;
                        }
                    }
                    adapters.get(selectedPos).setCheckedPos(selectedIndex);
                    adapters.get(selectedPos).notifyDataSetChanged();
                    uncheckAdaptersExcept(adapters.get(selectedPos));
                }
            } else {
                // With no value or tips given, the last cell of the first grid is checked and
                // recorded, so confirming without a tap still reports a value.
                SelectionGridviewAdapter adapter = adapters.get(0);
                this.selectedTips = entities.get(0).tips;
                int selectedIndex = adapter.getCount() - 1;
                adapter.setCheckedPos(selectedIndex);
                this.selectedValue = (String) adapter.getItem(selectedIndex);
                adapter.notifyDataSetChanged();
                uncheckAdaptersExcept(adapter);
            }
            show();
        } else {
            show();
        }
    }
}
