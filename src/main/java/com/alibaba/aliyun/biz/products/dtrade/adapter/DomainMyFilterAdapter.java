/*
 * Shows saved search conditions as selectable tags in a DomainMoreFilterView. Each row is one
 * TextView that carries the condition's tagName and selected state. A tap or long press passes the
 * condition at that position to OnItemClickListener. The list passed to the constructor is held as
 * given and returned by getData.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.widget.DomainMoreFilterView;

import java.util.List;

public class DomainMyFilterAdapter extends DomainMoreFilterView.Adapter {

    public final List<DomainSearchCondition> conditions;
    public LayoutInflater inflater;
    public OnItemClickListener listener;

    public DomainMyFilterAdapter(Context context, List<DomainSearchCondition> list, OnItemClickListener listener) {
        super(context);
        this.conditions = list;
        this.listener = listener;
    }

    /**
     * The adapter itself is passed along so the listener can work on the adapter that raised the
     * click.
     */
    public final void dispatchItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(conditions.get(position), this, position);
        }
    }

    /**
     * Consumes the long press when a listener handles it, so the view does not also deliver a
     * normal click afterwards.
     */
    public final boolean dispatchLongClick(int position, View view) {
        if (listener != null) {
            listener.onLongClick(conditions.get(position), position);
            return true;
        }

        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return conditions == null ? 0 : conditions.size();
    }

    public List<DomainSearchCondition> getData() {
        return conditions;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // Every row uses the same layout, whose root is a TextView; onBindData relies on that when
        // it casts.
        return inflater.inflate(R.layout.item_domain_more_filter, parent, false);
    }

    @Override
    public void onBindData(View view, int position) {
        DomainSearchCondition condition = conditions.get(position);

        view.setSelected(condition.selected);
        TextView textView = (TextView) view;
        textView.setText(condition.tagName);
        // Both listeners capture the position this row was bound with and read the condition at
        // that index when they fire.
        view.setOnClickListener(v -> dispatchItemClick(position, v));
        view.setOnLongClickListener(v -> dispatchLongClick(position, v));
    }

    public interface OnItemClickListener {
        void onItemClick(DomainSearchCondition condition, DomainMyFilterAdapter adapter, int position);

        void onLongClick(DomainSearchCondition condition, int position);
    }

}
