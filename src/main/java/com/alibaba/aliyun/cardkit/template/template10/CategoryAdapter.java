/*
 * Lists material categories. Each row shows the category name, an optional arrow and a nested grid
 * of metric cells. setData stores the list and notifies the adapter. onBindViewHolder fills a row
 * and, on every bind, builds a fresh ResourceMonitorAdapter whose grid has one column per metric,
 * so each cell fetches its own value. Clicks reach the shared CardHandler only for categories that
 * have a target URL.
 */
package com.alibaba.aliyun.cardkit.template.template10;

import android.app.Activity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MaterialInfo> materials;
    private MaterialInfo mMaterialInfo;
    private Activity mContext;
    private CardHandler mHandler;
    private SparseBooleanArray lazyInitArray;

    public CategoryAdapter(Activity context, CardHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card10_item_fragment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 until setData has been given a non-empty list, so this line is
        // only reached with materials set.
        final MaterialInfo material = materials.get(position);
        if (material != null) {
            holder.title.setText(material.categoryName);
            // The click listener is set in both branches because holders are recycled. Without
            // setOnClickListener(null), a row with no URL would keep the click target of the row
            // it was recycled from.
            if (!TextUtils.isEmpty(material.targetURL)) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mHandler.onItemClick(material);
                    }
                });
            } else {
                holder.arrow.setVisibility(View.GONE);
                holder.container.setOnClickListener(null);
            }
            // Runs on every bind, including rebinds while scrolling, so each bind starts new
            // metric requests for the row.
            loadMonitorData(holder, material);
        }
    }

    private void lazyInitData() {

    }

    private void loadMonitorData(ViewHolder holder, MaterialInfo material) {
        ResourceMonitorAdapter mAdapter = new ResourceMonitorAdapter(mContext, mHandler);
        // spanCount equals the metric count, so all metrics share one row; a material with three
        // metrics gets three equal columns. metrics must be non-empty, because GridLayoutManager
        // throws for a span count below one.
        final int spanCount = material.metrics.size();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter.setData(material);
        holder.recyclerView.setAdapter(mAdapter);
    }

    public void setData(List<MaterialInfo> data) {
        this.materials = data;
        // The flag array is rebuilt only for a non-empty list, with one false entry per position;
        // three materials give keys 0, 1 and 2.
        if (CollectionUtils.isNotEmpty(materials)) {
            lazyInitArray = new SparseBooleanArray(materials.size());
            for (int i = 0; i < materials.size(); i++) {
                lazyInitArray.append(i, false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(materials) ? 0 : materials.size();
    }

    /**
     * Holds a row's views. The nested grid turns off nested scrolling here, once per holder, so
     * the outer list handles scroll gestures.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView arrow;
        public View container;
        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            container = itemView.findViewById(R.id.container);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
        }
    }
}
