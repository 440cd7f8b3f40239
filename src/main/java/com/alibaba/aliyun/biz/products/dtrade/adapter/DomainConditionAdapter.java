/*
 * Shows DomainSearchCondition tags in a ListView whose choice state lives in the ListView itself.
 * getView draws a check mark and a primary color for rows the ListView reports as checked. A click
 * toggles that checked state, redraws the whole list and reports the tag to the ItemClickListener,
 * and a long click reports the position and tag. Rows use the same layout and ViewHolder as
 * DomainFilterListItemAdapter.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class DomainConditionAdapter extends AliyunArrayListAdapter<DomainSearchCondition> {
    private Activity activity;
    private ItemClickListener listener;

    public DomainConditionAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // DomainFilterListItemAdapter.ViewHolder is reused because both adapters inflate
        // list_item_more_filter.
        DomainFilterListItemAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_more_filter, null);
            holder = new DomainFilterListItemAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (DomainFilterListItemAdapter.ViewHolder) convertView.getTag();
        DomainSearchCondition item = mList.get(position);
        holder.name.setText(item.tagName);
        // Checked state is read at position + 1, one more than the adapter index; for example,
        // adapter item 0 reads ListView row 1.
        if (getListView().isItemChecked(position+1)) {
            holder.select.setVisibility(View.VISIBLE);
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        } else {
            holder.select.setVisibility(View.GONE);
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtle));
        }

        convertView.setClickable(true);
        // The listeners are set again on every getView call, so a recycled view captures the
        // position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the ListView row at position + 1. notifyDataSetChanged then rebinds
                // every visible row so each check mark matches the new state before the listener
                // is called.
                getListView().setItemChecked(position+1, !getListView().isItemChecked(position+1));
                notifyDataSetChanged();
                if (null != listener) {
                    DomainSearchCondition sort = mList.get(position);
                    listener.onItemClicked(sort);
                }
            }
        });
        convertView.setLongClickable(true);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    DomainSearchCondition sort = mList.get(position);
                    listener.onItemLongClicked(position, sort);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return convertView;
    }

    /**
     * The listener may stay null; the click handlers check for that before calling it.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        /**
         * 当某个Item被点击时回调
         *
         * @param domainSearchCondition
         */
        public void onItemClicked(DomainSearchCondition domainSearchCondition);

        /**
         * 当某个Item被长按时回调
         *
         * @param position 被长按的位置
         */
        public void onItemLongClicked(int position, DomainSearchCondition domainSearchCondition);
    }
}
