/*
 * Lists past domain search keywords, each with its own delete button. A delete removes the entry
 * from mList, writes the remaining list to the per-user cache (or removes the cache entry once the
 * list is empty), and then redraws. The cache key "domain_search_hisotry" is spelled this way
 * here; anything else that reads the cache must use the same spelling.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.instance.search.EcsHistoryEntityWrapper;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class DomainSearchHistoryAdapter extends AliyunArrayListAdapter<EcsHistoryEntityWrapper> {

    public LayoutInflater inflater;

    public DomainSearchHistoryAdapter(Activity activity) {
        super(activity);

        inflater = LayoutInflater.from(activity);
    }

    /**
     * A non-empty list is saved under the key, and a null or empty list deletes the key, so an
     * empty list is never stored.
     */
    public final void persistHistory() {
        if (mList != null && mList.size() > 0) {
            CacheUtils.user.saveObject("domain_search_hisotry", mList);

            List<EcsHistoryEntityWrapper> items = (List<EcsHistoryEntityWrapper>) CacheUtils.user.getObject("domain_search_hisotry", new TypeReference<List<EcsHistoryEntityWrapper>>(){}.getType());
        } else {
            CacheUtils.user.deleteObject("domain_search_hisotry");
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.domain_search_item, null);
            holder = new SearchHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }
        // The row shows the wrapper's key field as the keyword.
        holder.entryNameView.setText(mList.get(position).key);
        // A new listener is attached on every bind, so a recycled row deletes the position it now
        // shows, not the one it showed before.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is removed before persisting, so the saved list already leaves it out.
                mList.remove(position);
                persistHistory();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public static class SearchHistoryViewHolder {
        public TextView entryNameView;
        public ImageView deleteView;

        public SearchHistoryViewHolder(View itemView) {
            entryNameView = (TextView) itemView.findViewById(R.id.entryName);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
        }

    }
}
