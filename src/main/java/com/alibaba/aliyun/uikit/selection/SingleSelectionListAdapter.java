/*
 * Supplies the rows of a ListView selection list. getView inflates item_single_selection_list only
 * when no recycled row is passed in, and keeps that row's text view and check box in a ViewHolder
 * stored as its tag. Each call then fills the text with String.valueOf of the item, so a null item
 * shows "null", and sets the check box from the list view's checked state for that position. The
 * multi-select flag is only stored and reported here.
 */
package com.alibaba.aliyun.uikit.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a list selection: the item's text and a check box that shows the row's checked state in
 * the ListView (single or multiple choice).
 */
public class SingleSelectionListAdapter<T> extends SelectionAdapter {

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView textView;
    }

    private final LayoutInflater inflater;
    private List<T> items = new ArrayList<>();
    private boolean multiSelectMode;

    public SingleSelectionListAdapter(Context context, List<T> list) {
        this(context, list, false);
    }

    public SingleSelectionListAdapter(Context context, List<T> list, boolean isMultiSelectMode) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself; later changes to that list show up in the rows.
        items = list;
        multiSelectMode = isMultiSelectMode;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setData(List<T> list) {
        items = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_single_selection_list, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(String.valueOf(items.get(position)));
        // The ListView keeps the checked state, so a recycled row shows its own item's state.
        holder.checkBox.setChecked(mListView != null && mListView.isItemChecked(position));
        return convertView;
    }
}
