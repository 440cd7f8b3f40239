package com.alibaba.aliyun.biz.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.swipelayout.SwipeRevealLayout;
import com.alibaba.aliyun.uikit.swipelayout.ViewBinderHelper;
import com.alibaba.android.utils.text.DateFormatUtil;

import java.util.List;

public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ViewBinderHelper viewBinder;
    private List<MessageIndexResult.MessageCenterCell> cells;
    private ItemClick itemClick;

    public MessageCenterAdapter(Activity activity, List<MessageIndexResult.MessageCenterCell> cells, ItemClick itemClick) {
        this.inflater = LayoutInflater.from(activity);
        this.viewBinder = new ViewBinderHelper();
        this.viewBinder.setOpenOnlyOne(true);
        this.cells = cells;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_test_swipe_delete, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageIndexResult.MessageCenterCell cell = cells.get(position);
        viewBinder.bind(holder.swipeLayout, String.valueOf(cell.classId));
        holder.title.setText(cell.title);

        holder.muteIcon.setVisibility(cell.pushed ? View.INVISIBLE : View.VISIBLE);
        if (Long.parseLong(cell.unreadCount) > 0) {
            if (cell.pushed) {
                holder.count.setVisibility(View.VISIBLE);
                holder.redDot.setVisibility(View.GONE);
                String count = Long.parseLong(cell.unreadCount) > 99 ? "99+" : String.valueOf(cell.unreadCount);
                holder.count.setText(count);
            } else {
                holder.count.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.VISIBLE);
            }
        } else {
            holder.count.setVisibility(View.GONE);
            holder.redDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cell.icon)) {
            holder.icon.setImageUrl(cell.icon);
        }
        holder.content.setText(cell.lastestMessageContent);
        if (cell.latestMessagePushTime != null) {
            holder.pushTime.setText(DateFormatUtil.getStyleDateString(cell.latestMessagePushTime));
        }
        holder.warningNotice.setOnClickListener(v -> {
            handleItemClick(position, v);
        });

        holder.deleteLayout.setOnClickListener(v -> {
            handleDeleteClick(cell, position, v);
        });
    }

    private void handleItemClick(int position, View v) {
        itemClick.onItemClick(position);
    }

    private void handleDeleteClick(MessageIndexResult.MessageCenterCell cell, int position, View v) {
        viewBinder.closeLayout(String.valueOf(cell.classId));
        itemClick.onDeleteClick(position, cell.classId);
    }


    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;
        TextView title;
        TextView count;
        ImageView muteIcon;
        ImageView redDot;
        AliyunImageView icon;
        TextView content;
        TextView pushTime;
        View warningNotice;
        View deleteLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.messageTitle);
            count = itemView.findViewById(R.id.messageCount);
            content = itemView.findViewById(R.id.messageContent);
            icon = itemView.findViewById(R.id.messageIcon);
            pushTime = itemView.findViewById(R.id.lastPushTimeStr);
            swipeLayout = itemView.findViewById(R.id.swipe);
            warningNotice = itemView.findViewById(R.id.warning_notice);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            muteIcon = itemView.findViewById(R.id.mute);
            redDot = itemView.findViewById(R.id.red_dot);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<MessageIndexResult.MessageCenterCell> cells) {
        this.cells = cells;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void remove(int position) {
        if (cells == null || position + 1 > cells.size()) {
            return;
        }
        cells.remove(position);
        notifyDataSetChanged();
    }

    public void saveStates(Bundle bundle) {
        viewBinder.saveStates(bundle);
    }

    public void restoreStates(Bundle bundle) {
        viewBinder.restoreStates(bundle);
    }

    public interface ItemClick {
        void onItemClick(int position);

        void onDeleteClick(int position, long classId);
    }


}
