/*
 * Binds each MaterialInfo to a card12_item row with image, title and subtitle, and hands a tapped
 * row's material to the inherited card handler. The public static holder resolves its views once
 * when the row is inflated. selfOnBindViewHolder then sets the content and a new click listener
 * for each material bound.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class Card12RecyclerAdapter extends CardRecyclerAdapter<Card12RecyclerAdapter.BindHolder> {


    public Card12RecyclerAdapter(Activity context) {
        super(context);
    }

    public Card12RecyclerAdapter(Activity context, CardHandler handler) {
        super(context, handler);
    }

    @Override
    public BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        // Tags the root view with the view type it was created for.
        view.setTag(viewType);
        return new BindHolder(view);
    }

    @Override
    public void selfOnBindViewHolder(final BindHolder holder, final MaterialInfo material) {
        holder.image.setImageUrl(material.imgURL);
        holder.title.setText(material.title);
        holder.subTitle.setText(material.subTitle);
        // Set on every bind so a recycled row reports the material it currently shows, not an
        // earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.card12_item;
    }

    public static class BindHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subTitle;
        public AliyunImageView image;
        /**
         * Holds the same view as the inherited itemView field, which it hides.
         */
        public View itemView;
        public View cover;

        public BindHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            image = (AliyunImageView) itemView.findViewById(R.id.image);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
