/*
 * Binds a list of ItemConfig entries to a RecyclerView, one row each with a title, a detail text
 * and a red-dot view. onCreateViewHolder inflates the row layout and VH caches its three TextViews
 * once. onBindViewHolder fills them through VH.setData and attaches a click handler. A click is
 * forwarded to the listener set by setOnItemClickListener, together with the item and that row's
 * red-dot view.
 */
package com.alibaba.aliyun.biz.home.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.bean.ItemConfig;

import java.util.List;

/**
 * Shows one row per ItemConfig; the list is kept by reference, not copied, so later
 * changes to it need a notify call to be shown.
 */
public class MineSecondPartAdapter extends RecyclerView.Adapter<MineSecondPartAdapter.VH> {

    /**
     * Shared with the caller and may be null, in which case getItemCount reports no rows.
     */
    private List<ItemConfig> items;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public MineSecondPartAdapter(List<ItemConfig> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once, from the context of the first parent, and reused for every
        // later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params from the XML take effect.
        return new VH(inflater.inflate(R.layout.item_mine_second_part, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MineSecondPartAdapter.VH holder,final int position) {

        holder.setData(items.get(position));

        // The listener is replaced on every bind, so a recycled view reports the item and position
        // from its latest bind.
        holder.itemView.setOnClickListener(v -> {

            notifyItemClicked(position,holder,v);

        });

    }

    private void notifyItemClicked(int position,VH holder, View v) {

        // Clicks that happen before a listener is set are ignored.
        if(itemClickListener!=null ){

            // The receiver gets the row's red-dot view along with the item, so it can act on the
            // dot directly.
            itemClickListener.onItemClick(items.get(position),holder.redDotView);
        }

    }

    @Override
    public int getItemCount() {
        return items==null ? 0: items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener=listener;
    }


    public interface OnItemClickListener{

        void onItemClick(ItemConfig data,TextView view);
    }


    public static class VH extends RecyclerView.ViewHolder{

        TextView titleView,detailView,redDotView;

        public VH(@NonNull View itemView) {
            super(itemView);
            titleView =itemView.findViewById(R.id.title);
            detailView =itemView.findViewById(R.id.tip);
            redDotView =itemView.findViewById(R.id.red_dot);
        }

        public void setData(ItemConfig item){

            titleView.setText(item.title);
            detailView.setText(item.detailText);
            // If the item has a redDot it renders the dot using hintId. Otherwise the dot is
            // hidden, which also clears a dot left on a recycled view by an earlier item.
            if(item.redDot!=null ){

                item.redDot.render(redDotView,item.hintId,itemView.getContext());
            }else {

                redDotView.setVisibility(View.GONE);
            }

        }

    }

}
