/*
 * List adapter that shows each saved ECS search-history entry as its key plus a bracketed label
 * for the kind of search. Recycled rows are reused through a view holder kept in each row's tag.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EcsSearchHistoryAdapter extends AliyunArrayListAdapter<EcsHistoryEntityWrapper> {
    /**
     * Indexed by an entry's searchType, so searchType must be 0, 1 or 2; any other value makes
     * getView throw IndexOutOfBoundsException.
     */
    public List<String> searchTypeLabels = new ArrayList<String>() {{
        add("实例名称");
        add("实例ID");
        add("外网IP");
    }};
    public LayoutInflater inflater;

    public EcsSearchHistoryAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_ecs_history, null);
            // The holder is built once per inflated row and stored as its tag, so recycled rows
            // skip the findViewById lookups.
            view.setTag(new SearchHistoryViewHolder(view));
        } else {
            view = convertView;
        }
        SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) view.getTag();
        viewHolder.nameView.setText(mList.get(position).key);
        // For an entry with searchType 1, this shows the second label wrapped in parentheses.
        viewHolder.typeView.setText(String.format("(%1$s)", searchTypeLabels.get(mList.get(position).searchType)));
        return view;
    }

    public static class SearchHistoryViewHolder {
        public TextView nameView;
        public TextView typeView;

        public SearchHistoryViewHolder(View v) {
            this.nameView = (TextView) v.findViewById(R.id.entryName);
            this.typeView = (TextView) v.findViewById(R.id.type);
        }
    }
}
