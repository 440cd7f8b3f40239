/*
 * Binds sub-category labels to a RecyclerView, drawing a checked label in bold and in a different
 * colour from the unchecked ones. Tapping an unchecked label makes it the only checked one,
 * redraws every row and reports the label through ItemClick; tapping a checked label does nothing.
 */
package com.alibaba.aliyun.biz.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchAppItemResult;

import java.util.List;

/**
 * 社区tab添加筛选框的adapter
 */
public class CommunityScreeningBarAdapter extends RecyclerView.Adapter<CommunityScreeningBarAdapter.ViewHolder> {
    private List<SearchAppItemResult.SubBizType> items;
    private final LayoutInflater inflater;
    private Context context;
    private ItemClick itemClick;


    public CommunityScreeningBarAdapter(Context context, ItemClick itemClick) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemClick = itemClick;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<SearchAppItemResult.SubBizType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_community_screening_bar, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against binding before any labels have arrived.
        if (items != null && items.size() > 0) {
            SearchAppItemResult.SubBizType item = items.get(position);
            holder.label.setText(item.label);
            holder.label.setTypeface(null, item.checked ? Typeface.BOLD : Typeface.NORMAL);
            holder.label.setTextColor(context.getColor(item.checked ? 2131100191 : R.color.color_808080));
            // The handler captures the position from this bind; every selection calls
            // notifyDataSetChanged, so all rows are rebound with current positions.
            holder.itemView.setOnClickListener(v -> selectItem(item, position, v));
        }
    }

    /**
     * Example: with three labels and the second one checked, a tap on the third at position 2 sets
     * the flags to false, false, true, redraws every row and then calls itemClick with the third
     * label.
     */
    private void selectItem(SearchAppItemResult.SubBizType item, int position, View view) {
        if (!item.checked) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).checked = i == position;
            }
            notifyDataSetChanged();
            itemClick.onClick(item);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setItems has been given a list.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
        }
    }

    public interface ItemClick {
        void onClick(SearchAppItemResult.SubBizType item);
    }
}
