/*
 * Renders message-type labels where at most one is checked, and styles the checked label with
 * distinct background and text colours. A tap on an unchecked label makes it the only checked
 * entry, redraws every row, then reports the position and the type's id through Click. A tap on
 * the label that is already checked changes nothing and reports nothing. setTypes swaps the whole
 * list and redraws it.
 */
package com.alibaba.aliyun.biz.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.message.bean.KMessageTypeBean;

import java.util.List;

public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.ViewHolder> {

    private List<KMessageTypeBean> types;
    private Context context;
    private LayoutInflater inflater;
    private Click click;

    public MessageTypeAdapter(List<KMessageTypeBean> types, Context context, Click click) {
        this.types = types;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.click = click;
    }

    /**
     * Keeps the new list by reference and refreshes every row, since any entry's check state may
     * differ.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setTypes(List<KMessageTypeBean> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView still adds the view
        // while the parent supplies its layout params.
        View view = inflater.inflate(R.layout.item_message_type, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Context.getColor needs API 23 (M), hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KMessageTypeBean type = types.get(position);
        // Both colours are chosen from the bean's check flag on every bind, so a recycled row
        // always shows its current selection state.
        holder.name.setBackgroundColor(context.getColor(type.isCheck() ? R.color.color_E8F2FC : 2131099749));
        holder.name.setTextColor(context.getResources().getColor(type.isCheck() ? R.color.color_0064C8 : 2131100191));
        holder.name.setText(types.get(position).getName());
        // The lambda captures the position and bean of this bind.
        holder.name.setOnClickListener(v -> {
            handleTypeClick(position, type, v);
        });
    }

    /**
     * Example: types A, B and C with B checked. A tap on C (position 2) sets A and B to false and
     * C to true, refreshes, then calls onClick(2, C's id). A second tap on C is ignored.
     */
    private void handleTypeClick(int position, KMessageTypeBean type, View v) {
        if (!types.get(position).isCheck()) {
            for (int i = 0; i < types.size(); i++) {
                types.get(i).setCheck(i == position);
            }
            notifyDataSetChanged();
            // The callback runs after the refresh is queued, so listeners see the flags already
            // updated.
            click.onClick(position, type.getId());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return types == null ? 0 : types.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.type_name);
        }
    }

    /**
     * Replaces the callback used by later taps.
     */
    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void onClick(int position, String typeId);
    }
}
