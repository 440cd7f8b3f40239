/*
 * A single-choice list panel that shows the rows of a SelectionAdapter and reports the checked row
 * on confirm. The ListView holds the choice in CHOICE_MODE_SINGLE, and the adapter is given the
 * list so it can draw the checked row after each click. The constructor without an adapter leaves
 * the list empty until setAdapter is called. Until then, setDefaultSelect does nothing.
 */
package com.alibaba.aliyun.uikit.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.alibaba.aliyun.uikit.R;

public class ListSelectionView extends SelectionView {
    public ListView listView;
    /**
     * As in the multi-select view, this lookup runs after the SelectionView constructor has
     * finished.
     */
    public TextView tipsView = (TextView) findViewById(R.id.tips);
    public SelectionAdapter adapter;
    public SelectionListener selectionListener;

    public ListSelectionView(Context context) {
        super(context);
        // No adapter or click listener is installed here, so setAdapter must follow before rows
        // appear or can be preselected.
        this.listView = (ListView) findViewById(R.id.selection_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.clearChoices();
    }

    public ListSelectionView(Context context, SelectionAdapter adapter) {
        super(context);
        this.listView = (ListView) findViewById(R.id.selection_list_view);

        this.adapter = adapter;
        adapter.setListView(listView);

        listView.setAdapter(this.adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.clearChoices();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListSelectionView.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_selection_content_layout;
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 选择完成，为子类提供选择完成时候的接口
     */
    @Override
    public void onSelectionConfirmed(View confirmBtn) {
        if (selectionListener != null && listView != null) {
            // With no row checked, ListView reports INVALID_POSITION, which is -1.
            selectionListener.onItemSelect(listView.getCheckedItemPosition());
        }
    }

    /**
     * 设置相关的adapter
     */
    public void setAdapter(SelectionAdapter adapter) {
        // Setting the adapter also installs the click listener, so rows redraw their checked state
        // from then on.
        this.adapter = adapter;
        this.adapter.setListView(listView);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListSelectionView.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置默认选中项
     * @param checkPos 默认选中项,传入的时候一定要传入有值的
     */
    public void setDefaultSelect(int checkPos) {
        // An out-of-range position, or no adapter, is ignored. For example, with 5 rows, 5 and -1
        // are skipped and 4 is checked.
        if (adapter != null && checkPos >= 0 && checkPos < adapter.getCount()) {
            listView.setItemChecked(checkPos, true);
            listView.smoothScrollToPosition(checkPos);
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

    public void addHeaderViewResource(@LayoutRes int layoutRes) {
        // A resource id of 0 is skipped. The header is inflated with the list as its parent, so
        // its layout params resolve, but it is attached through addHeaderView rather than added
        // directly.
        if (layoutRes != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View headerView = inflater.inflate(layoutRes, listView, false);
            listView.addHeaderView(headerView);
        }
    }

    public void setRightButtonVisibility() {
    }

    /**
     * 执行List的 选择操作,回调方法
     */
    public interface SelectionListener {

        void onItemSelect(int pos);

    }
}
