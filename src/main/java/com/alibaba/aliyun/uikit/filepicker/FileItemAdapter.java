/*
 * Shows a SortedList behind one header row: adapter position 0 is the header, and position p ≥ 1
 * maps to list index p - 1. View creation, view types and binding are handed to LogicHandler.
 * While no list is set, the count is 0, so no row is asked for.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

/**
 * RecyclerView.Adapter 的替代
 * 用来处理不同文件系统的不同实现
 */
public class FileItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected SortedList<T> list = null;
    protected final LogicHandler<T> logicHandler;

    public FileItemAdapter(@NonNull LogicHandler<T> logicHandler) {
        this.logicHandler = logicHandler;
    }

    public void setList(@Nullable SortedList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return logicHandler.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The holder at position 0 is cast to HeaderViewHolder, so the holder LogicHandler
            // creates for view type 0 must be one.
            logicHandler.onBindHeaderViewHolder((AbstractFilePickerFragment.HeaderViewHolder) holder);
        } else {
            // Position 3 becomes list index 2, and that item is bound.
            position -= 1;
            logicHandler.onBindViewHolder((AbstractFilePickerFragment.DirViewHolder) holder, position, list.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // View type 0 marks the header, and data rows take whatever type LogicHandler returns.
            return 0;
        } else {
            position -= 1;
            return logicHandler.getItemViewType(position, list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            // Adds one for the header, so an empty list still gives one row.
            return list.size() + 1;
        }
    }

    @Nullable
    protected T getItem(int position) {
        if (position == 0) {
            // The header row has no list item behind it.
            return null;
        }
        return list.get(position - 1);
    }
}
