/*
 * Shows a multi-select list of filter options and keeps each row's checked state in checkedMap,
 * keyed by the option entity. The caller hands over the map through initCheckedMap before rows are
 * drawn, because getView reads every row's state from it. setItemChecked flips one entry, mirrors
 * it into the ListView's checked positions and reports the change to a CheckStateListener.
 * clearCheckState sets every entry back to false, and getSelectedList collects the entries that
 * are true. In the ListView calls, an item's position is its adapter position plus one.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class DomainFilterMultiCheckAdapter extends AliyunArrayListAdapter<DomainSearchBasicEntity> {

    /**
     * Checked state per entity, replaced wholesale by initCheckedMap. getView and setItemChecked
     * unbox the value stored for an entity, so every entity shown needs an entry here.
     */
    public Map<DomainSearchBasicEntity, Boolean> checkedMap = new HashMap<>();
    public Activity act;
    public CheckStateListener checkStateListener;

    public DomainFilterMultiCheckAdapter(Activity activity) {
        super(activity);

        this.act = activity;
    }

    public void clearCheckState() {
        if (checkedMap != null) {
            // Only values are overwritten, on keys that already exist, so the map's structure does
            // not change while its entry set is being iterated.
            for (Map.Entry<DomainSearchBasicEntity, Boolean> entry : checkedMap.entrySet()) {
                checkedMap.put(entry.getKey(), false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The result follows the HashMap's iteration order, not the order of rows in the list.
     */
    public ArrayList<DomainSearchBasicEntity> getSelectedList() {
        ArrayList<DomainSearchBasicEntity> list = new ArrayList<>();

        for (Map.Entry<DomainSearchBasicEntity, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DomainFilterListItemAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = act.getLayoutInflater().inflate(R.layout.list_item_more_filter, null);
            // The holder type belongs to DomainFilterListItemAdapter, so list_item_more_filter
            // must contain the views that holder looks up.
            holder = new DomainFilterListItemAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DomainFilterListItemAdapter.ViewHolder)convertView.getTag();
        }

        DomainSearchBasicEntity entity = mList.get(position);
        if (null != entity) {
            holder.name.setText(entity.title);
            if (null != checkedMap) {
                boolean isChecked = checkedMap.get(entity);
                // The ListView is addressed one position ahead of the adapter, so adapter row 0 is
                // checked at ListView position 1.
                mListView.setItemChecked(position+1, isChecked);
                if (isChecked) {
                    holder.select.setVisibility(View.VISIBLE);
                    holder.name.setTextColor(ContextCompat.getColor(mContext,R.color.text_primary));
                } else {
                    holder.select.setVisibility(View.GONE);
                    holder.name.setTextColor(ContextCompat.getColor(mContext,R.color.text_subtle));
                }
            }
        }

        return convertView;
    }

    public void initCheckedMap(Map<DomainSearchBasicEntity, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public void setCheckStateListener(CheckStateListener listener) {
         this.checkStateListener = listener;
    }

    /**
     * Toggles one row. For example, an entity stored as false becomes true, the ListView position
     * plus one is checked, rows are redrawn and checkedListener receives the title. An uncheck
     * calls unCheckedListener instead.
     */
    public void setItemChecked(int position) {
        if (CollectionUtils.isNotEmpty(mList) && mList.get(position) != null) {
            DomainSearchBasicEntity entity = mList.get(position);
            boolean isChecked = !checkedMap.get(entity);
            checkedMap.put(entity, isChecked);
            mListView.setItemChecked(position+1, isChecked);
            notifyDataSetChanged();

            if (checkStateListener != null) {
                if (isChecked) {
                    checkStateListener.checkedListener(entity.title);
                } else {
                    checkStateListener.unCheckedListener(entity.title);
                    // The count is read after the ListView was updated above, so it already
                    // includes this uncheck; reaching zero also fires noCheckedItemListener.
                    if (mListView.getCheckedItemCount() == 0) {
                        checkStateListener.noCheckedItemListener();
                    }
                }
            }
        }
    }

    public interface CheckStateListener {
        void checkedListener(String tagName);
        void unCheckedListener(String tagName);
        void noCheckedItemListener();
    }
}
