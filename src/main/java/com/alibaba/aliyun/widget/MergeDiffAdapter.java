/*
 * Every lookup walks the adapters in order, subtracting each one's count until the position falls
 * inside one, then forwards the call with that local position. One observer instance is registered
 * on every added adapter and relays its events as this adapter's own.
 */
package com.alibaba.aliyun.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several list adapters one after another in one list. Each adapter keeps its own view
 * types (numbered after those of the adapters before it), and a change in any of them redraws the
 * whole list.
 */
public class MergeDiffAdapter extends BaseAdapter {
    private final List<ListAdapter> adapters = new ArrayList<>();
    /**
     * One instance serves all added adapters, as it holds no per-adapter state.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        adapter.registerDataSetObserver(observer);
        // Adding shifts the total count, so the list is told at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItem(position);
            }
            // E.g. adapters of sizes 3 and 2 with position 4: 4 is not below 3, so it becomes 1,
            // which is index 1 of the second adapter.
            position -= size;
        }
        // Positions at or past the total count fall through to null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the merged position, not the inner adapter's id, so ids shift when an earlier
        // adapter grows or shrinks.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // The list needs at least one view type, so having no adapters still reports 1.
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                int type = adapter.getItemViewType(position);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted. E.g. if the
                // first adapter has 2 types, type 1 of the second becomes 3.
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
