/*
 * List adapter for a checkable list of strings: each row shows one string and a check box that
 * mirrors the hosting list view's checked state. Recycled rows are reused through a view holder
 * stored in the row's tag.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class TimeListAdapter extends AliyunArrayListAdapter<String> {

    public LayoutInflater inflater;

    public TimeListAdapter(Activity activity) {
        super(activity);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_one_cell, null);
            view.setTag(new TimeListViewHolder(view));
        } else {
            view = convertView;
        }
        TimeListViewHolder viewHolder = (TimeListViewHolder) view.getTag();
        viewHolder.contentView.setText(mList.get(position));

        // The list view's checked state is read at position + 1, so adapter item 0 takes its check
        // from list row 1; any change to how rows are laid out in the list view must keep this
        // offset in step.
        if (getListView().isItemChecked(position+1)) {
            // Both branches set the box explicitly because a recycled row would otherwise keep the
            // previous item's check.
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return view;
    }

    public static class TimeListViewHolder {
        public CheckBox checkBox;
        public TextView contentView;

        public TimeListViewHolder(View view) {
            this.checkBox = (CheckBox) view.findViewById(R.id.cb);
            this.contentView = (TextView) view.findViewById(R.id.content);
        }
    }
}
