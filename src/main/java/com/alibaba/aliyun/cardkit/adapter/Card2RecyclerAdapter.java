/*
 * Binds each MaterialInfo to a card2_item row holding an image and a title, and hands row taps to
 * the card handler with that material. Views are found once per holder in BindHolder and filled on
 * each bind in selfOnBindViewHolder.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class Card2RecyclerAdapter extends CardRecyclerAdapter<Card2RecyclerAdapter.BindHolder> {
    private final static String TAG = "GridRecyclerAdapter";

    public Card2RecyclerAdapter(Activity ctx) {
        super(ctx);
    }

    public Card2RecyclerAdapter(Activity ctx, CardHandler handler) {
        // Uses the one-argument base constructor and then assigns mHandler, so the given handler
        // replaces whatever that constructor stored.
        super(ctx);
        mHandler = handler;
    }

    @Override
    public BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        view.setTag(viewType);
        return new BindHolder(view);
    }

    @Override
    public void selfOnBindViewHolder(final BindHolder holder, final MaterialInfo material) {

        // 应用图片
        holder.image.setImageUrl(material.imgURL);

        // 应用标题文案
        holder.title.setText(material.title);

        // A new listener is set on each bind so a recycled row always reports the material it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.card2_item;
    }


    class BindHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public AliyunImageView image;

        /**
         * Holds the same view as the inherited itemView field, which this one hides.
         */
        public View itemView;

        public BindHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            image = (AliyunImageView) itemView.findViewById(R.id.image);
        }
    }
}
