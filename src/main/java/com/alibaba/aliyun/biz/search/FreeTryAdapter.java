/*
 * Supplies a RecyclerView with a fixed number of free-trial rows, each inflated from the same item
 * layout. Binding does nothing, so every row shows the layout as inflated.
 */
package com.alibaba.aliyun.biz.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;

public class FreeTryAdapter extends RecyclerView.Adapter<FreeTryAdapter.FreeTryVH> {
    @NonNull
    @Override
    public FreeTryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_try, parent, false);
        return new FreeTryVH(view);
    }

    @Override
    public int getItemCount() {
        // Constant count, independent of any data.
        return 5;
    }

    @Override
    public void onBindViewHolder(FreeTryVH holder, int position) {

    }

    public static class FreeTryVH extends RecyclerView.ViewHolder {
        public FreeTryVH(View itemView) {
            super(itemView);
        }
    }
}
