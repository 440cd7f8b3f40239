/*
 * Shows a fixed six rows of the product-category layout, each with a manager button and a buy
 * button. The inflater is created from the first parent's context and then reused. Each bind calls
 * the holder's bindData and attaches click handlers that route to the static onManagerClick and
 * onBuyClick methods.
 */
package com.alibaba.aliyun.biz.home.console;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;

public class CloudProductAdapter extends RecyclerView.Adapter<CloudProductAdapter.VH> {
    LayoutInflater inflater;
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new VH(inflater.inflate(R.layout.item_product_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindData();
        // Listeners are reattached on every bind, replacing any left from the holder's previous
        // position.
        holder.managerButton.setOnClickListener(v->onManagerClick(v));
        holder.buyButton.setOnClickListener(v->onBuyClick(v));
    }

    private static void onBuyClick(View v) {

    }

    private static void onManagerClick(View v) {

    }

    @Override
    public int getItemCount() {
        // The row count is a constant and does not depend on any data.
        return 6;
    }

    public static class VH extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView subtitleText;
        TextView managerButton;
        TextView buyButton;
        public VH(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.name);
            subtitleText = itemView.findViewById(R.id.subtitle);
            managerButton = itemView.findViewById(R.id.manager);
            buyButton = itemView.findViewById(R.id.buy);
        }

        public void bindData() {

        }
    }
}
