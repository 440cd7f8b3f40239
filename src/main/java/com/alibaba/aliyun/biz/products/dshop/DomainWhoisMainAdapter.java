/*
 * RecyclerView adapter for fixed title and content pairs read from two string arrays. The
 * constructor loads all pairs up front, and each row inflates item_whois_info, whose two text
 * views receive the pair at that position.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;

import java.util.ArrayList;
import java.util.List;

public class DomainWhoisMainAdapter extends RecyclerView.Adapter<DomainWhoisMainAdapter.ItemViewHolder> {
    public LayoutInflater inflater;
    public Activity activity;
    public List<WhoisItem> items = new ArrayList<>();

    public DomainWhoisMainAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        loadItems();
    }

    /**
     * Pairs the arrays by index, with the length of titles driving the loop, so contents needs at
     * least as many entries. Each call appends, so calling it a second time repeats every pair.
     */
    public final void loadItems() {
        String[] titles = activity.getResources().getStringArray(R.array.domain_whois_titles);
        String[] contents = activity.getResources().getStringArray(R.array.domain_whois_contents);
        for (int i = 0; i < titles.length; i++) {
            items.add(i, new WhoisItem(titles[i], contents[i]));
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() < 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        WhoisItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);
        // Stores the bound position on the row view.
        holder.itemView.setTag(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_whois_info, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Looks up both text views once per row, so onBindViewHolder only sets text.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;

        public ItemViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            contentView = v.findViewById(R.id.content);
        }
    }

    public static class WhoisItem {
        public String title;
        public String content;

        public WhoisItem(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
