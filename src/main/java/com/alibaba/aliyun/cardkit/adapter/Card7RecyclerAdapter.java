/*
 * Binds each MaterialInfo to a card7_item row showing image, title and subtitle, and sends the
 * material to the inherited card handler when the row is tapped. The holder resolves its three
 * views once when the row is created. selfOnBindViewHolder then sets their content and a click
 * listener each time a material is bound.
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

public class Card7RecyclerAdapter extends CardRecyclerAdapter<Card7RecyclerAdapter.BindHolder> {
    private final static String TAG = "Card7RecyclerAdapter";

    public Card7RecyclerAdapter(Activity ctx) {
        super(ctx);
    }

    public Card7RecyclerAdapter(Activity context, CardHandler handler) {
        super(context, handler);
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
        // 副标题
        holder.subTitle.setText(material.subTitle);

        // Replaced on every bind, so a reused row never reports the material it showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.card7_item;
    }

    /**
     * Inner class, so each holder carries a reference to the adapter that created it.
     */
    class BindHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subTitle;
        public AliyunImageView image;

        /**
         * Same view as the inherited itemView field, which this field hides.
         */
        public View itemView;

        public BindHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            image = (AliyunImageView) itemView.findViewById(R.id.image);
        }
    }
}
