/*
 * ListView adapter for DomainSearchBasicEntity filter options that shows each title with a check
 * mark. Whether a row is checked is not stored in the data; it is read from the ListView's checked
 * state, so clicks handled elsewhere must update that state and then redraw.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class DomainFilterListItemAdapter extends AliyunArrayListAdapter<DomainSearchBasicEntity> {
    private Activity activity;

    public DomainFilterListItemAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_more_filter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        DomainSearchBasicEntity item = mList.get(position);
        holder.name.setText(item.title);
        // The ListView is asked about position + 1, so adapter item 0 matches ListView row 1. Both
        // branches set the visibility and the color, so recycled rows pick up the current state.
        if (getListView().isItemChecked(position + 1)) {
            holder.select.setVisibility(View.VISIBLE);
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        } else {
            holder.select.setVisibility(View.GONE);
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtle));
        }

        return convertView;
    }

   /**
    * Package-visible so DomainConditionAdapter can reuse it for the same list_item_more_filter
    * layout.
    */
   static class ViewHolder {
        public TextView name;
        public ImageView select;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            select = (ImageView) view.findViewById(R.id.select);
        }
    }
}
