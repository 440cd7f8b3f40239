/*
 * Adapter for a selectable single-line list: each row shows the item's toString text, a
 * description when the item is a BuyPeriod, and a checkbox that mirrors the list view's checked
 * state for that position. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.BuyPeriod;
import com.alibaba.aliyun.uikit.selection.SelectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleLineListAdapter<T> extends SelectionAdapter {
    public LayoutInflater inflater;
    /**
     * Holds the caller's list as given by the constructor or setData; the field assignment makes
     * no copy.
     */
    public List<T> items = new ArrayList<T>();



    public SingleLineListAdapter(Context context, List<T> data) {
        inflater = LayoutInflater.from(context);
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only swaps the list; redrawing the rows is left to the caller.
     */
    public void setData(List<T> data) {
        items = data;
    }

    public static class ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public TextView descView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is nothing to recycle; its child views are looked
        // up once and kept in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ecs_selection_singleline_item_layout, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final T item = items.get(position);
        holder.textView.setText(item.toString());

        if (item instanceof BuyPeriod) {
            holder.descView.setText(((BuyPeriod)item).description);
        } else {
            // Cleared because a recycled row may still show a previous BuyPeriod's description.
            holder.descView.setText("");
        }

        // Both states are set explicitly since a recycled row keeps its old checkbox state.
        if (getListView().isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }
}
