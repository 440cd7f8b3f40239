/*
 * Binds a list of domain service entries to RecyclerView rows, each showing a title and an icon.
 * The hosting screen supplies the list in the constructor and may register an item click listener,
 * which each bound row reports its own entry to.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainServiceEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

import java.util.List;

public class DnsServiceListAdapter extends RecyclerView.Adapter<DnsServiceListAdapter.VH> {
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never called on it.
     */
    public final List<DomainServiceEntity.ListsBean> items;
    /**
     * Optional; taps are dropped while it is null, and it can be set after rows are bound because
     * the null check happens at tap time.
     */
    public OnItemClickListener onItemClickListener;

    public DnsServiceListAdapter(List<DomainServiceEntity.ListsBean> lists) {
        this.items = lists;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The click listener is reset on every bind, so a recycled row always reports the entry at
        // its current position.
        final DomainServiceEntity.ListsBean item = items.get(position);
        holder.setData(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dns_service_list, parent, false));
    }

    /**
     * Holds the row's title and icon views, found once when the row is inflated and reused on
     * every bind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final AliyunImageView iconImage;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.iconImage = (AliyunImageView) itemView.findViewById(R.id.icon);
        }

        public void setData(DomainServiceEntity.ListsBean item) {
            this.titleText.setText(item.getTitle());
            this.iconImage.setImageUrl(item.getImage());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DomainServiceEntity.ListsBean item);
    }
}
