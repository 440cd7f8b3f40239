/*
 * Demo adapter that fills a RecyclerView with 16 TextView rows in the outlined-button style and
 * gives each row's holder a full-span flag. onCreateViewHolder wraps a bare TextView in
 * SubViewHolder. onBindViewHolder writes the position text and sets the flag, which SubViewHolder
 * exposes through the SubItemPropertiesProvider fullSpan() method.
 */
package com.alipay.mobile.antui.ptcontainer.recycle.demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.ptcontainer.recycle.CustomSubRecyclerView;
import com.alipay.mobile.antui.utils.AuiLogger;

public class DemoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextAppearance(parent.getContext(), R.style.mainButtonOutlineStyle);
        textView.setBackgroundResource(R.drawable.au_button_bg_for_main_outline);
        return new SubViewHolder(textView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        String strPosition = "postion=" + position + "," + getText(position) + "," + textView.toString();

        textView.setText(strPosition);
        if(holder instanceof SubViewHolder){
            ((SubViewHolder) holder).setFullspan(false);
            if(position>5){
                ((SubViewHolder) holder).setFullspan(true);
            }

            if(position>9){
                ((SubViewHolder) holder).setFullspan(false);
            }

            if(position>14){
                ((SubViewHolder) holder).setFullspan(true);
            }
            AuiLogger.info("DemoRecyclerViewAdapter", holder + ",position=" + position + ",fullSpan=" + ((SubViewHolder) holder).fullSpan());
        }
    }

    private String getText(int count) {
        return "RecyclerView测试，支持子Adapter";
    }

    @Override
    public int getItemCount() {
        return 16;
    }


    public class SubViewHolder extends RecyclerView.ViewHolder implements CustomSubRecyclerView.SubItemPropertiesProvider {

        /**
         * Starts false and is overwritten on every bind.
         */
        private boolean fullspan = false;

        public SubViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean fullSpan() {
            return fullspan;
        }

        public void setFullspan(boolean fullspan) {
            this.fullspan = fullspan;
        }

    }
}
