/*
 * Adapter that shows each security group as a row with its name, an optional available-instance
 * count, a formatted creation date and a checkbox. The checkbox reflects the host list view's
 * checked state, not a field of the entity. Rows are recycled through a ViewHolder stored in the
 * view tag, so every field is reset on each bind.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.content.Context;
import android.text.TextUtils;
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
    private LayoutInflater mInflater;
    /**
     * The constructor and setData replace this list outright, and a null list makes getCount throw
     * NullPointerException.
     */
    private List<SecurityGroupEntity> mData = new ArrayList<SecurityGroupEntity>();

    public MutilLineListAdapter(Context context, List<SecurityGroupEntity> data) {
        mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    /**
     * Only swaps the reference. The list redraws once the caller notifies the adapter of the
     * change.
     */
    public void setData(List<SecurityGroupEntity> data) {
        this.mData = data;
    }

    public int getCount() {
        return mData.size();
    }

    public SecurityGroupEntity getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the row, as the adapter contract requires.
            convertView = mInflater.inflate(R.layout.ecs_selection_multiline_item_layout, parent, false);

            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
            holder.createTimeTV = (TextView) convertView.findViewById(R.id.crate_time);
            holder.instanceCountTV = (TextView) convertView.findViewById(R.id.instance_count);
            holder.titleTV = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SecurityGroupEntity g = mData.get(position);

        holder.titleTV.setText(g.name);

        // An empty or null count hides the view, so a recycled row does not keep the previous
        // group's number.
        if (!TextUtils.isEmpty(g.availableInstanceAmount)) {
            holder.instanceCountTV.setVisibility(View.VISIBLE);
            holder.instanceCountTV.setText(g.availableInstanceAmount);
        } else {
            holder.instanceCountTV.setVisibility(View.GONE);
        }

        holder.createTimeTV.setText(getCreateTime(g));

        // Both states are set explicitly because a recycled row may carry the checkbox state of
        // another position.
        if (getListView().isItemChecked(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public static final class ViewHolder {
        public CheckBox checkBox;
        public TextView titleTV;
        public TextView instanceCountTV;
        public TextView createTimeTV;
    }


    /**
     * Delegates to DateUtil.formatAsY4m2d2 with the entity's createTime field.
     */
    public String getCreateTime(SecurityGroupEntity star) {
        return DateUtil.formatAsY4m2d2(star.createTime);
    }
}
