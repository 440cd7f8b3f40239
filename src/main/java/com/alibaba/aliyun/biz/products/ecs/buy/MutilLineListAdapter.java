/*
 * Adapts a list of security group entities for a selectable list view. Each row is a multi-line
 * layout showing the group's name, its available instance amount and a formatted create time, plus
 * a checkbox that mirrors whether the list view has that position checked. Row views are recycled
 * through a view holder kept in the view's tag. setData only swaps the list reference.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.uikit.selection.SelectionAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MutilLineListAdapter extends SelectionAdapter {

    /**
     * The constructor replaces this empty list with the caller's list. A null list there makes
     * getCount throw.
     */
    private List<SecurityGroupEntity> mData = new ArrayList<SecurityGroupEntity>();
    private LayoutInflater mInflater;

    public MutilLineListAdapter(Context context, List<SecurityGroupEntity> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setData(List<SecurityGroupEntity> data) {
        mData = data;
    }

    public int getCount() {
        return mData.size();
    }

    public SecurityGroupEntity getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MutilLineViewHolder holder = null;
        // Inflate and look up child views only for a new row. A recycled row takes its holder back
        // from the tag, which skips repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ecs_selection_multiline_item_layout, parent,
                    false);
            holder = new MutilLineViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
            holder.createTimeTV = (TextView) convertView.findViewById(R.id.crate_time);
            holder.instanceCountTV = (TextView) convertView.findViewById(R.id.instance_count);
            holder.titleTV = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (MutilLineViewHolder) convertView.getTag();
        }

        SecurityGroupEntity group = mData.get(position);

        holder.titleTV.setText(group.name);
        holder.instanceCountTV.setText(group.availableInstanceAmount);
        holder.createTimeTV.setText(getCreateTime(group));

        // The checked state comes from the list view supplied by SelectionAdapter, not from the
        // entity. Both branches must run, because a recycled row still shows the previous row's
        // checkbox state.
        if (getListView().isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    /**
     * Public so that callers can get the same date text that the row shows. The formatting itself
     * is done by DateUtil on the group's createTime.
     */
    public String getCreateTime(SecurityGroupEntity group) {
        return DateUtil.formatAsY4m2d2(group.createTime);
    }

    public static class MutilLineViewHolder {
        public TextView titleTV;
        public TextView instanceCountTV;
        public TextView createTimeTV;
        public CheckBox checkBox;
    }
}
