/*
 * Shows each message-center cell's title in a RecyclerView row and reports row taps by position to
 * the listener given through setItemClick. The cell list is kept as passed, and a null list counts
 * as zero rows. The click handler calls the listener directly, so setItemClick must run before any
 * row can be tapped.
 */
package com.alibaba.aliyun.biz.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;

import java.util.List;

public class MessageManagerSettingAdapter extends RecyclerView.Adapter<MessageManagerSettingAdapter.ViewHolder> {

    private final List<MessageIndexResult.MessageCenterCell> cells;
    private Activity activity;
    private LayoutInflater inflater;
    private ItemClick itemClick;

    public MessageManagerSettingAdapter(Activity activity, List<MessageIndexResult.MessageCenterCell> cells) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.cells = cells;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the root layout params from the
        // item XML.
        View view = inflater.inflate(R.layout.item_message_manager, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.title.setText(cells.get(position).title);
        // A fresh listener is set on each bind and reports the position this row was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public MessageManagerSettingAdapter setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
        return this;
    }

    /**
     * Nested contract that carries only the position, separate from the package-level ItemClick.
     */
    public interface ItemClick {
        void onItemClick(int position);
    }
}
