/*
 * A multi-choice list panel that shows the rows of a SelectionAdapter and reports the checked
 * positions on confirm. The ListView itself holds the check state in CHOICE_MODE_MULTIPLE. The
 * adapter is given the list so it can draw that state, and every row click asks it to redraw.
 */
package com.alibaba.aliyun.uikit.selection;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

public class ListMultiSelectionView extends SelectionView {
    public ListView listView;
    /**
     * Field initializers run after the SelectionView constructor returns, so this lookup sees
     * whatever views that constructor has set up.
     */
    public TextView tipsView = (TextView) findViewById(R.id.tips);
    public SelectionAdapter adapter;
    public MultiSelectionListener multiSelectionListener;


    public ListMultiSelectionView(Context context, SelectionAdapter adapter) {
        super(context);
        this.listView = (ListView) findViewById(R.id.selection_list_view);

        this.adapter = adapter;
        // The adapter gets a reference to the list, presumably so it can read which rows are
        // checked while drawing them.
        adapter.setListView(listView);

        listView.setAdapter(this.adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Choices are cleared so the list starts with nothing checked until setDefaultSelect is
        // called.
        listView.clearChoices();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already toggled the row's check state. Redrawing lets the
                // adapter show the change.
                ListMultiSelectionView.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_selection_content_layout;
    }

    public void setMultiSelectionListener(MultiSelectionListener selectionListener) {
        this.multiSelectionListener = selectionListener;
    }

    /**
     * 选择完成，为子类提供选择完成时候的接口
     */
    @Override
    public void onSelectionConfirmed(View confirmBtn) {
        if (multiSelectionListener != null && listView != null) {
            // The callback receives the list's own checked-position array, keyed by row position.
            multiSelectionListener.onItemsSelect(listView.getCheckedItemPositions());
        }
    }

    /**
     * 设置默认选中项,配合{@code MultiSelectionListener}一起使用
     *
     * @param checkedItems 待设置选中项的 数组，为true则选中
     *                     <p>
     *                     注意,使用的时候这里要使用包含所有项的数组,使用了SparseBooleanArray,即使没有操作默认也是false
     *                     </p>
     */
    public void setDefaultSelect(SparseBooleanArray checkedItems) {
        if (adapter != null && checkedItems != null) {
            int defaultSelectPos = -1;
            if (checkedItems.size() > 0) {
                // Both true and false entries are applied, so passing a false entry unchecks a
                // row. defaultSelectPos keeps the first key, in ascending order, whose value is
                // true.
                for (int i = 0; i < checkedItems.size(); i++) {
                    listView.setItemChecked(checkedItems.keyAt(i), checkedItems.valueAt(i));
                    if (defaultSelectPos == -1 && checkedItems.valueAt(i)) {
                        defaultSelectPos = checkedItems.keyAt(i);
                    }
                }
                // Scrolls to the first checked row, or to row 0 when none is checked. An empty
                // array changes no rows.
                listView.smoothScrollToPosition(Math.max(defaultSelectPos, 0));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置提示信息
     *
     * @param tips 提示文字字符串
     */
    public void setTipsText(String tips) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
    }

    /**
     * 执行List的多选操作,回调方法
     */
    public interface MultiSelectionListener {

        void onItemsSelect(SparseBooleanArray checkedItems);

    }
}
