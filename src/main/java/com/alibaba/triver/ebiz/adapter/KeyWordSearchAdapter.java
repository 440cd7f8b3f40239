/*
 * Shows keyword-search rows with a name and an address, filled either with POI results or with
 * suggestion tips converted to the same type. mIsTips records which kind the list holds and is
 * passed to the listener on each click. setData and addData set it to false, setTipsData sets it
 * to true, and clearData leaves it as it was. Rows are recycled with a KeyWordSearchHolder cached
 * in the view tag, and bindView rewires the listeners for each position.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.model.SearchTipsData;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.gethome.res.R;

import java.util.ArrayList;
import java.util.List;

public class KeyWordSearchAdapter extends BaseAdapter {

    Activity activity;
    private List<WlcPoiNearbyInfo> mList = new ArrayList<>();
    private OnAddressOptionListener listener;
    /**
     * True when mList holds converted tips rather than search results.
     */
    private boolean mIsTips = false;

    public KeyWordSearchAdapter(Activity activity, OnAddressOptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WlcPoiNearbyInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when data is replaced or appended.
        return position;
    }

    protected BaseItemHolder view2Holder(View convertView) {
        return new KeyWordSearchHolder(convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored in the tag so that reusing a row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.triver_gethome_item_keyword_search_list, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((KeyWordSearchHolder)convertView.getTag(), position);

        return convertView;
    }

    protected void bindView(KeyWordSearchHolder holder, final int position) {
        // 设置数据显示
        final WlcPoiNearbyInfo info = mList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // mIsTips is read at click time, not at bind time, so the listener gets the
                    // kind the list holds when the click happens.
                    listener.onClick(info, position, mIsTips);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(info);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.nameView.setText(info.getName());
        String address = info.getAddress();
        holder.addressView.setText(address);
    }

    /**
     * 设置数据
     */
    public void setData(List<WlcPoiNearbyInfo> list) {
        mList.clear();
        // addAll on a null list throws NullPointerException, after the old contents are already
        // cleared.
        mList.addAll(list);
        mIsTips = false;
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // mIsTips keeps its value, so data added later decides it again.
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public synchronized void addData(List<WlcPoiNearbyInfo> list) {
        // A null list is ignored, leaving both the rows and mIsTips unchanged; otherwise rows are
        // appended after the existing ones.
        if (list != null) {
            mIsTips = false;
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置提示数据
     */
    public void setTipsData(List<SearchTipsData> list) {
        // A null or empty list changes nothing, so the previous rows stay visible. Example: three
        // tips replace the list with three rows and set mIsTips to true.
        if (list != null && list.size() > 0) {
            mIsTips = true;
            mList.clear();
            for (SearchTipsData item: list) {
                // Only id, name, address, adcode and location are copied into each row.
                WlcPoiNearbyInfo info = new WlcPoiNearbyInfo();
                info.setId(item.id);
                info.setName(item.name);
                info.setAddress(item.address);
                info.setAdcode(item.adcode);
                info.setLocation(item.location);
                mList.add(info);
            }
            notifyDataSetChanged();
        }
    }

    static class KeyWordSearchHolder extends  BaseItemHolder{

        public View rootView;
        public TextView nameView;
        public TextView addressView;
        public View itemView;

        public KeyWordSearchHolder(View rootView) {
            this.rootView = rootView;
            this.nameView = (TextView)rootView.findViewById(R.id.keyword_search_item_name);
            this.addressView = (TextView)rootView.findViewById(R.id.keyword_search_item_address);
            // itemView is the root view itself, so the whole row takes the clicks.
            this.itemView = rootView;
        }
    }

    public interface OnAddressOptionListener {
        void onClick(WlcPoiNearbyInfo addr, int pos, boolean isTips);

        void onLongClick(WlcPoiNearbyInfo addr);
    }
}
