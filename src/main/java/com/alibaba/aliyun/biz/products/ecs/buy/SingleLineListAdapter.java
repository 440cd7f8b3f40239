/*
 * Generic adapter for a selectable list view in which each row is a single-line layout. The main
 * text is the item's toString, and a description line is filled only when the item is a
 * BuyPeriodEntity. A checkbox mirrors the list view's checked positions. Row views are recycled
 * through a holder kept in the view tag, and setData only swaps the list reference.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.uikit.selection.SelectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleLineListAdapter<T> extends SelectionAdapter {
    private List<T> mData = new ArrayList<T>();
    private LayoutInflater mInflater;

    public SingleLineListAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SingleLineViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ecs_selection_singleline_item_layout, parent,
                    false);
            holder = new SingleLineViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (SingleLineViewHolder) convertView.getTag();
        }

        T singleItem = mData.get(position);

        // The text relies on toString, so T must override it for readable text. Otherwise Object's
        // class-name-and-hash string appears.
        holder.textView.setText(singleItem.toString());

        if (singleItem instanceof BuyPeriodEntity) {
            holder.descView.setText(((BuyPeriodEntity) singleItem).description);
        } else {
            // The text is cleared for other types because a recycled row may still hold an earlier
            // BuyPeriodEntity's description.
            holder.descView.setText("");
        }

        // Both branches are needed so a recycled row doesn't keep the previous position's check
        // mark.
        if (getListView().isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public static class SingleLineViewHolder {
        public TextView textView;
        public TextView descView;
        public CheckBox checkBox;
    }
}
