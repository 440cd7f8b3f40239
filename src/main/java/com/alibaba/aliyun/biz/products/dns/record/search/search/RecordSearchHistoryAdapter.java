/*
 * Renders each search-history string as one row of the item_ecs_history layout for the search
 * screen's history list. It reuses rows through a HistoryViewHolder stored in each view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.alibaba.aliyun.biz.products.dns.record.search.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

class RecordSearchHistoryAdapter extends AliyunArrayListAdapter<String> {

    public LayoutInflater inflater;

    public RecordSearchHistoryAdapter(Activity context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached as the tag; otherwise the tag holds the holder to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ecs_history, null);
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        // position indexes mList, which for the search screen is the same list as its
        // searchHistory.
        holder.entryName.setText(mList.get(position));
        return convertView;
    }

    /**
     * Holds the row's two text views, looked up once per inflated row.
     */
    public static class HistoryViewHolder {
        public TextView entryName;
        public TextView typeView;

        public HistoryViewHolder(View view) {
            entryName = (TextView) view.findViewById(R.id.entryName);
            typeView = (TextView) view.findViewById(R.id.type);
        }
    }
}
