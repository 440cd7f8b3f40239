/*
 * RecyclerView adapter for domain-suffix chips that toggle on tap. Each State holds a suffix and a
 * selected flag. A tap flips the flag in place, rebinds that row and reports the position to the
 * listener, which can read states to see what is now selected.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;

import java.util.List;

public class DomainSelectSuffixAdapter extends RecyclerView.Adapter<DomainSelectSuffixAdapter.VH> {

    /**
     * The list is held as passed in, so flag changes made here show up in the caller's State
     * objects.
     */
    public List<State> states;
    public OnItemClickListener listener;

    public DomainSelectSuffixAdapter(List<State> suffixes) {
        this.states = suffixes;
    }

    /**
     * The state is changed before notifyItemChanged so that the rebind draws the new selection;
     * the listener is called last and sees it too.
     */
    public final void onSuffixClicked(State state, int position, View view) {
        state.setSelected(!state.isSelected());

        notifyItemChanged(position);

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return states != null ? states.size() : 0;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final State data = states.get(position);
        String all = holder.itemView.getContext().getString(R.string.select_all);
        // The select-all entry is the one whose suffix equals the localized select_all text, and
        // it is shown bare. Other entries get a leading dot, so "com" shows as ".com".
        if (all.equals(data.getSuffix())) {
            holder.suffix.setText(all);
        } else {
            holder.suffix.setText(String.format(".%s", data.getSuffix()));
        }

        holder.suffix.setSelected(data.isSelected());

        holder.suffix.setOnClickListener(v -> onSuffixClicked(data, position, v));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_domain_suffix, parent, false));
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView suffix;
        public VH(@NonNull View itemView) {
            super(itemView);

            suffix = itemView.findViewById(R.id.suffix);
        }
    }

    /**
     * A mutable suffix and selection flag for one chip, changed in place by the adapter on a tap.
     */
    public static class State {
        public String suffix;
        public boolean selected;

        public State(String suffix) {
            this(suffix, false);
        }

        public State(String suffix, boolean selected) {
            this.suffix = suffix;
            this.selected = selected;
        }

        public String getSuffix() {
            return suffix;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
