/*
 * Backs a list view of past search strings, one text row each. getView inflates a row or reuses a
 * recycled one with its HistorySearchHolder from the tag, then bindView sets the text and rewires
 * click and long-click to report that row's string. setData replaces the contents and refreshes
 * the list.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.gethome.res.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Adapter-owned copy of the records; setData clears it and copies entries in.
     */
    private List<String> mList = new ArrayList<>();
    private HistorySearchAdapter.OnAddressOptionListener listener;

    public HistorySearchAdapter(Activity activity, HistorySearchAdapter.OnAddressOptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData.
        return position;
    }
    protected BaseItemHolder view2Holder(View convertView) {
        return new HistorySearchHolder(convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored in the tag so later reuse of this row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.triver_gethome_item_history_record_list, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((HistorySearchHolder)convertView.getTag(), position);

        return convertView;
    }

    /**
     * Listeners are set again on every bind because a recycled row now shows a different record.
     */
    protected void bindView(HistorySearchHolder holder, final int position) {
        // 设置数据显示
        final String record = mList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(record, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(record);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.recordTextView.setText(record);
    }

    /**
     * Example: "ABCDEF" becomes "ABCD..."; strings of four or fewer characters are returned as is.
     */
    private String getShortName(String name) {
        if (name.length() > 4)
            return name.substring(0, 4) + "...";
        else
            return name;
    }

    /**
     * 设置数据
     */
    public void setData(List<String> list) {
        mList.clear();
        // addAll on a null list throws NullPointerException, after the old contents are already
        // cleared.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    static class HistorySearchHolder extends  BaseItemHolder{

        public View rootView;
        public View itemView;
        public TextView nameView;
        public TextView recordTextView;


        public HistorySearchHolder(View rootView) {
            this.rootView = rootView;
            this.recordTextView = (TextView)rootView.findViewById(R.id.history_record_item_text);
            this.itemView = rootView;
        }
    }

    public interface OnAddressOptionListener {
        void onClick(String addr, int pos);

        void onLongClick(String addr);
    }
}
